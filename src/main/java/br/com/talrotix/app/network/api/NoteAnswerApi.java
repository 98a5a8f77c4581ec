/*
 * Posts a student's answer text for a message and reports a bare success or a ServerError to the
 * listener passed with the answer.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class NoteAnswerApi extends NetworkApi {

    private OnNoteAnswerListener mListener;

    /**
     * The message id comes before the student id, the reverse of CheckNoteApi and NoteDetailApi,
     * so callers must not swap them.
     */
    public void sendNoteAnswer(OnNoteAnswerListener listener, final String messageId,
                               final String studentId, final String answer) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_mensagem", messageId);
        params.put("id_aluno", studentId);
        params.put("txt_resposta", answer);
        makeAsyncRequest(RequestApi.ANSWER_URL, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // The success body is ignored; only the flag decides which callback runs.
        if (success) {
            mListener.onNoteSentWithSuccess();
        } else {
            ServerError error = handleError(body);
            mListener.onNoteSentWithError(error);
        }
    }

    public interface OnNoteAnswerListener {

        void onNoteSentWithSuccess();

        void onNoteSentWithError(ServerError error);
    }

}
