/*
 * Sends each web-service request through one shared, statically configured asynchronous client and
 * hands the raw answer back to the NetworkApi that asked for it. invokeWs builds the URL from the
 * RequestApi constant, logs it unless the call carries a password, adds the stored access token
 * for authenticated calls, then sends a POST or a GET. The anonymous handler turns every outcome
 * into a string plus a success flag and passes it to networkApi.onResponse. cancelAllRequests acts
 * on the same shared client, so it stops requests started by any caller.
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

import org.apache.http.Header;

public class AsyncHttpClientNetworkApi {

    private static String TAG = AsyncHttpClient.class.getSimpleName();
    /**
     * Created once when the class loads and shared by every call, so the settings below apply to
     * all requests made through this class.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    static {
        client.setTimeout(15000);
        // Allows up to 4 retries and waits 2000 ms between attempts; together with the 15000 ms
        // timeout, one failing call can take well over a minute before onFailure runs.
        client.setMaxRetriesAndTimeout(4, 2*1000);
        client.setMaxConnections(1);
    }


    static void invokeWs(NetworkApi.RequestApi api, RequestParams params, boolean authenticated, final NetworkApi networkApi) {

        //get authenticated url/post params
        String url = api.getPath();
        Credential credential = CredentialProvider.getUserCredential();

        // logged before the access token is added so it never reaches the log; requests that carry
        // a password are not logged
        if (api != NetworkApi.RequestApi.LOGIN && api != NetworkApi.RequestApi.CHANGE_PASSWORD) {
            Log.d(TAG, "url=" + url);
            Log.d(TAG, "params=" + params.toString());
        }

        // The token is added only when the caller asks for authentication and a stored credential
        // actually holds one; otherwise the request is sent without it and nothing here reports an
        // error.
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
                // A failure with a throwable but no body is reported as the no-internet payload,
                // so the ServerError parser can recognise it; a failure that has a body, such as
                // an HTTP error page, passes the server's own body through.
                if (error != null && responseBody == null) responseBody = ServerError.NO_INTERNET_ERROR;
                handleResponse(responseBody, false);
            }

            private void handleResponse(byte[] response, boolean success) {
                // A null body stays null rather than becoming an empty string, and bytes are
                // decoded with the platform default charset.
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
            // Any request type other than POST is sent as a GET.
            default:
                client.get(TalroTixApplication.getContext(), url, params, responseHandler);
                break;
        }
    }

    /**
     * Cancels every pending request of the shared client and interrupts ones already running,
     * whichever caller started them.
     */
    public static void cancelAllRequests() {
        Log.d(TAG, "All requests are being canceled");
        client.cancelAllRequests(true);
    }
}
