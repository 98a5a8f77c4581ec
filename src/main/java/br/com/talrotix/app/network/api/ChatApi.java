/*
 * Fetches the chat user list for a student and passes the parsed Chat, or a ServerError, to the
 * stored listener.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.Chat;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class ChatApi extends NetworkApi {

    private OnChatListener mListener;

    public void loadUserList(OnChatListener listener, String studentId) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        makeAsyncRequest(RequestApi.CHAT_USERS, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        // No method here clears mListener, so this guard only drops the response when loadUserList
        // itself was given null.
        if (mListener == null) {
            return;
        }
        // The whole body is parsed as a single Chat object, not as an array.
        if (success) {
            Chat chat = fromJson(body, Chat.class);
            mListener.onChatLoaded(chat);
        } else {
            ServerError error = handleError(body);
            mListener.onError(error);
        }
    }

    public interface OnChatListener {
        void onChatLoaded(Chat chat);

        void onError(ServerError error);
    }


}
