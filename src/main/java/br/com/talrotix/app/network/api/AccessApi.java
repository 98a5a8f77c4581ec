package br.com.talrotix.app.network.api;

import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

/**
 * Fire-and-forget call; the server's reply is ignored, so no listener is kept.
 */
public class AccessApi extends NetworkApi {
    public void sendAccessNotification() {
        makeAsyncRequest(RequestApi.ACCESS_NOTIFICATION, new RequestParams(), true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // Empty because it is not necessary to listen to response
    }
}
