/*
 * Fetches the full details of one message for a student and returns them as DetailedNoteInfo, or
 * as a ServerError on failure. The request uses the same id_aluno and id_mensagem pair as the
 * check-note request.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.DetailedNoteInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class NoteDetailApi extends NetworkApi {

    private OnNoteDetailListener mListener;

    public void getNoteDetails(OnNoteDetailListener listener, final String studentId,
                               final String messageId) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        params.put("id_mensagem", messageId);
        makeAsyncRequest(RequestApi.NOTE_DETAIL, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // There is no null guard, so the listener set by getNoteDetails must still be non-null
        // when the reply arrives.
        if (success) {
            DetailedNoteInfo json = fromJson(body, DetailedNoteInfo.class);
            mListener.onNoteDetailReceived(json);
        } else {
            ServerError error = handleError(body);
            mListener.onNoteDetailError(error);
        }
    }

    public interface OnNoteDetailListener {
        void onNoteDetailReceived(DetailedNoteInfo note);

        void onNoteDetailError(ServerError error);
    }

}
