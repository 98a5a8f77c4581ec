/*
 * Authenticates with an email and password and returns the parsed Credential, and separately
 * clears local session state on logout. login sends a client_credentials form with the password
 * passed through Security.encryptPassword, and onResponse hands the result to the listener that
 * login stored.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.fcm.FcmRegisterManager;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Security;

import com.loopj.android.http.RequestParams;

public class LoginApi extends NetworkApi {

    private OnLoginResponseListener listener;

    public void login(OnLoginResponseListener listener, final String email, final String password) {
        // Returning before the listener is stored means no request is sent and any earlier
        // listener stays in place.
        if (listener == null) {
            return;
        }
        this.listener = listener;

        RequestParams params = new RequestParams();
        params.put("client_id", email);
        params.put("client_secret", Security.encryptPassword(password));
        params.put("grant_type", "client_credentials");

        // The third argument is false here, as in PasswordApi, while every other request class
        // here passes true.
        makeAsyncRequest(RequestApi.LOGIN, params, false);
    }

    /**
     * Works only through these three calls in order and sends nothing through makeAsyncRequest.
     */
    public void logout() {
        CredentialProvider.deleteCredential();
        TalroTixApplication.getSchoolProvider().invalidateSchool();
        FcmRegisterManager.getInstance().deleteFcmPreferences();
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            Credential credential = fromJson(body, Credential.class);
            listener.onLoginResponse(credential);
        } else {
            ServerError error = handleError(body);
            listener.onLoginError(error);
        }
    }

    public interface OnLoginResponseListener {
        void onLoginResponse(Credential credential);

        void onLoginError(ServerError error);
    }

}
