/*
 * Works like the asynchronous client wrapper but uses one shared SyncHttpClient, so the request
 * and the onResponse callback both finish on the calling thread before invokeWs returns. It builds
 * the URL from the RequestApi constant, logs it unless the call carries a password, and adds the
 * stored access token when authentication is requested. It then sends a POST or GET and converts
 * the outcome into a string plus a success flag. The timeout, retry and connection settings are
 * applied once in the static block.
 */
package br.com.talrotix.app.network;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;

public class SyncHttpClientNetworkApi {

    private static String TAG = AsyncHttpClient.class.getSimpleName();
    /**
     * One client for the whole process, set up by the static block before its first use.
     */
    private static final SyncHttpClient client = new SyncHttpClient();


    static {
        client.setTimeout(15000);
        // Up to 4 retries with 2000 ms between them, all spent on the calling thread, which stays
        // blocked the whole time.
        client.setMaxRetriesAndTimeout(4, 2*1000);
        client.setMaxConnections(1);
    }

    /**
     * Keep this in step with the async version.
     */
    static void invokeWs(NetworkApi.RequestApi api, RequestParams params, boolean authenticated, final NetworkApi networkApi) {

        //get authenticated url/post params
        String url = api.getPath();
        // A null credential, or one without a token, simply means the token is not added below.
        Credential credential = CredentialProvider.getUserCredential();

        // logged before the access token is added so it never reaches the log; requests that carry
        // a password are not logged
        if (api != NetworkApi.RequestApi.LOGIN && api != NetworkApi.RequestApi.CHANGE_PASSWORD) {
            Log.d(TAG, "url=" + url);
            Log.d(TAG, "params=" + params.toString());
        }

        // A call marked unauthenticated never gets the token, even when one is stored.
        if (authenticated && credential != null && credential.getAccessToken() != null) {
            params.put("access_token", credential.getAccessToken());
        }

        //handle server response
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handleResponse(responseBody, true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure with an error and no body becomes the no-internet payload; a body sent
                // by the server is kept as it is.
                if (error != null && responseBody == null) responseBody = ServerError.NO_INTERNET_ERROR;
                handleResponse(responseBody, false);
            }

            private void handleResponse(byte[] response, boolean success) {
                // The body is decoded with the platform default charset, and a missing body is
                // passed on as null.
                String strResponse = response != null ? new String(response) : null;
                Log.d(TAG, "Server Response=" + strResponse + " success=" + success);
                networkApi.onResponse(strResponse, success);
            }
        };

        //make request
        switch (api.getRequestType()) {
            case POST:
                client.post(TalroTixApplication.getContext(), url, params, responseHandler);
                break;
            case GET:
            // Every request type other than POST is sent as a GET.
            default:
                client.get(TalroTixApplication.getContext(), url, params, responseHandler);
                break;
        }
    }

    /**
     * Cancels all requests of the shared sync client, interrupting any that are running, without
     * logging.
     */
    public static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }
}
