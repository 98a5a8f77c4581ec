/*
 * Represents a failed server call as one of a fixed set of error kinds, each tied to a string
 * resource for its user message. It also tells callers when the failure calls for a fresh login.
 */
package br.com.talrotix.app.domain.model;

import br.com.talrotix.app.R;
import br.com.talrotix.app.util.TalroTixApplication;

public class ServerError {

    /**
     * A ready-made JSON error body with error no_internet, encoded to bytes with the platform
     * default charset.
     */
    public static final byte[] NO_INTERNET_ERROR = "{\"error\":\"no_internet\", \"error_description\":\"\"}".getBytes();

    public enum ErrorType {

        INVALID_CLIENT(R.string.error_invalid_client),
        INVALID_TOKEN(R.string.error_invalid_token),
        EXPIRED_TOKEN(R.string.error_expired_token),
        NO_INTERNET_CONNECTION(R.string.error_no_internet_connection),
        GENERIC_SERVER_ERROR(R.string.error_server),
        INVALID_ATTACHMENT(R.string.error_invalid_attachment),
        FILE_TOO_BIG(R.string.error_file_too_big);

        int stringId;

        ErrorType(int stringId) {
            this.stringId = stringId;
        }

        /**
         * Resolves the text through the application context, so it must be called after
         * TalroTixApplication has a context.
         */
        public String getErrorMessage() {
            return TalroTixApplication.getContext().getString(stringId);
        }
    }

    private ErrorType errorType;

    public ServerError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * True only for INVALID_TOKEN and EXPIRED_TOKEN. INVALID_CLIENT, every other kind and a null
     * type all return false.
     */
    public boolean shouldLoginAgain() {
        return errorType == ErrorType.INVALID_TOKEN || errorType == ErrorType.EXPIRED_TOKEN;
    }
}
