/*
 * Loads the message group for an Employee's user id, optionally limited to a date. The
 * two-argument getMessages delegates with a null date, and onResponse delivers a MessageGroup or a
 * ServerError only while a listener is set.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.Employee;
import br.com.talrotix.app.domain.model.MessageGroup;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class MessageApi extends NetworkApi {
    private OnMessageListener mListener;

    public void getMessages(OnMessageListener listener, Employee employee) {
        this.getMessages(listener, employee, null);
    }

    /**
     * employee must be non-null because its getUserId() is read unconditionally.
     */
    public void getMessages(OnMessageListener listener, Employee employee, String date) {
        this.mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_usu_escola", employee.getUserId());
        // Only null skips var_data; an empty string is still sent, unlike the TextUtils.isEmpty
        // checks used in other request classes.
        if (date != null) params.put("var_data", date);

        makeAsyncRequest(RequestApi.CHAT_MESSAGES, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (mListener != null) {
            if (success) {
                MessageGroup messages = fromJson(body, MessageGroup.class);
                mListener.onMessageReceived(messages);
            } else {
                ServerError error = handleError(body);
                mListener.onError(error);
            }
        }
    }

    public interface OnMessageListener {

        void onMessageReceived(MessageGroup messages);

        void onError(ServerError error);
    }

}
