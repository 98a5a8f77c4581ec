/*
 * Tells the server that a student has checked a given message, then signals the listener with a
 * bare success callback or a ServerError. A successful body is never parsed; only the success flag
 * matters.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class CheckNoteApi extends NetworkApi {

    private OnCheckNoteListener mListener;

    public void checkNote(OnCheckNoteListener listener, final String studentId,
                          final String messageId) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        params.put("id_mensagem", messageId);
        makeAsyncRequest(RequestApi.NOTE_CHECK, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // Unlike the category and chat requests there is no null guard here, so checkNote must be
        // given a listener.
        if (success) {
            mListener.onNoteChecked();
        } else {
            ServerError error = handleError(body);
            mListener.onNoteCheckError(error);
        }
    }


    public interface OnCheckNoteListener {
        void onNoteChecked();

        void onNoteCheckError(ServerError error);

    }

}
