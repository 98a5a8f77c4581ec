/*
 * Sends a request for a student to the GPS module endpoint and reports either plain success or a
 * ServerError.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class GpsModuleApi extends NetworkApi {

    private GpsModuleListener mListener;

    public void sendStudentRequest(String studentId, GpsModuleListener listener) {
        mListener = listener;

        RequestParams params = new RequestParams();
        // Only id_aluno is sent, and on success nothing from the response body is used.
        params.put("id_aluno", studentId);
        makeAsyncRequest(RequestApi.GPS_MODULE, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // Both branches sit inside this check, so with a null listener the response, including any
        // error body, is never parsed.
        if (mListener != null) {
            if (success) {
                mListener.onSuccess();
            } else {
                ServerError error = handleError(body);
                mListener.onError(error);
            }
        }
    }

    public interface GpsModuleListener {
        void onSuccess();

        void onError(ServerError serverError);
    }

}
