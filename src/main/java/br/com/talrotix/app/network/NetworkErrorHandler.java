/*
 * Handles a failed request for the user. A null error is treated as a generic server error. An
 * error that needs a fresh login starts LoginActivity with the auth-error extra set. Every case
 * then shows a toast with the error type's message.
 */
package br.com.talrotix.app.network;

import android.content.Context;
import android.content.Intent;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.login.LoginActivity;
import br.com.talrotix.app.util.TalroTixToast;

public class NetworkErrorHandler {
    public static void handleError(final Context context, ServerError serverError) {

        if (serverError == null) serverError = new ServerError(ServerError.ErrorType.GENERIC_SERVER_ERROR);

        if (serverError.shouldLoginAgain()) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra(LoginActivity.AUTH_ERROR_KEY, true);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP removes
            // activities stacked above an existing LoginActivity.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(loginIntent);

        }else if (serverError.getErrorType() != ServerError.ErrorType.NO_INTERNET_CONNECTION) {
        }

        TalroTixToast.show(serverError.getErrorType().getErrorMessage());
    }
}
