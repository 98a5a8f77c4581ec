/*
 * Notifies the server with an empty parameter set and reports the outcome to the stored listener;
 * no student id or other field is sent.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class NoStudentApi extends NetworkApi {

    private OnNoStudentResponseListener listener;

    public void notifyNoStudent(OnNoStudentResponseListener listener) {
        this.listener = listener;

        makeAsyncRequest(RequestApi.NO_STUDENT, new RequestParams(), true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            // This branch runs only when success is true, so onNoStudentResponse always receives
            // true; failures go to onNoStudentError instead.
            listener.onNoStudentResponse(success);
        } else {
            ServerError error = handleError(body);
            listener.onNoStudentError(error);
        }
    }

    public interface OnNoStudentResponseListener {
        void onNoStudentResponse(boolean success);

        void onNoStudentError(ServerError error);
    }

}
