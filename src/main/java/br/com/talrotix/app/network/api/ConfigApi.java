/*
 * Sends a new password, passed first through Security.encryptPassword, and reports the outcome as
 * a bare success callback or a ServerError built from the failed body.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.Security;

import com.loopj.android.http.RequestParams;

public class ConfigApi extends NetworkApi {

    private OnConfigChangeListener listener;

    public void changePassword(OnConfigChangeListener listener, final String newPassword) {
        this.listener = listener;

        // Only the value returned by Security.encryptPassword is sent under senhanova; the plain
        // text never enters the request parameters.
        String encryptedPassword = Security.encryptPassword(newPassword);
        RequestParams params = new RequestParams();
        params.put("senhanova", encryptedPassword);

        makeAsyncRequest(RequestApi.CHANGE_PASSWORD, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            listener.onPasswordChanged();
        } else {
            listener.onPasswordChangedError(handleError(body));
        }
    }

    public interface OnConfigChangeListener {
        void onPasswordChanged();

        void onPasswordChangedError(ServerError error);
    }

}
