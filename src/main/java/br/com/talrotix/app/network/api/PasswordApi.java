/*
 * Asks the server to handle a forgotten password for an email address. It returns the server's
 * SimpleServerMessage on success or a ServerError otherwise.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleServerMessage;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class PasswordApi extends NetworkApi {

    private OnPasswordRememberListener listener;

    public void rememberPassword(OnPasswordRememberListener listener, final String email) {
        this.listener = listener;

        RequestParams params = new RequestParams();
        params.put("email_usuario", email);

        // As in login, this request passes false as the third argument, so it does not use the
        // setting that the other request classes pass as true.
        makeAsyncRequest(RequestApi.FORGOT_PASSWORD, params, false);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            SimpleServerMessage response = fromJson(body, SimpleServerMessage.class);
            listener.onSuccess(response);
        } else {
            listener.onServerError(handleError(body));
        }
    }

    public interface OnPasswordRememberListener {
        void onSuccess(SimpleServerMessage response);

        void onServerError(ServerError error);
    }
}
