/*
 * Sends a token to the FCM endpoint and tells the listener whether registration succeeded, with a
 * ServerError on failure. The response body is read only on failure.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class FcmApi extends NetworkApi {

    private OnFcmRegisterListener mListener;

    public void sendTokenToServer(OnFcmRegisterListener listener, String token) {
        mListener = listener;
        RequestParams params = new RequestParams();
        // The token is sent as given under "token", with no null or empty check.
        params.put("token", token);
        makeAsyncRequest(RequestApi.FCM, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            mListener.onTokenRegistrationSuccess();
        } else {
            ServerError error = handleError(body);
            mListener.onTokenRegistrationError(error);
        }
    }

    public interface OnFcmRegisterListener {
        void onTokenRegistrationSuccess();

        void onTokenRegistrationError(ServerError error);
    }

}
