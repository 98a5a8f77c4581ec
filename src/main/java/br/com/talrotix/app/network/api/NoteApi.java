package br.com.talrotix.app.network.api;

import android.text.TextUtils;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.SimpleNote;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

/**
 * Lists a student's notes in one category, with an optional location filter and, in the second
 * overload, a reference date. Both overloads build their own parameters, send them to LIST_NOTES
 * and share one listener field. onResponse parses the body as an array of SimpleNote or passes on
 * a ServerError.
 */
public class NoteApi extends NetworkApi {

    private OnNoteListener mListener;

    public void getNoteList(OnNoteListener listener, String categoryId, String studentId,
                            String locId) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("id_categoria", categoryId);
        params.put("id_aluno", studentId);
        // A null or empty locId leaves var_localiza out entirely.
        if (!TextUtils.isEmpty(locId)) {
            params.put("var_localiza", locId);
        }
        makeAsyncRequest(RequestApi.LIST_NOTES, params, true);
    }

    /**
     * The overloads are told apart by argument count: with five arguments the fourth is the date
     * and the fifth the location, as in getNoteList(l, cat, student, ref, loc). dateRef is put
     * without any check, so unlike locId it is sent even when empty.
     */
    public void getNoteList(OnNoteListener listener, String categoryId, String studentId,
                            String dateRef, String locId) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.put("var_data", dateRef);
        params.put("id_categoria", categoryId);
        params.put("id_aluno", studentId);
        if (!TextUtils.isEmpty(locId)) {
            params.put("var_localiza", locId);
        }
        makeAsyncRequest(RequestApi.LIST_NOTES, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            SimpleNote[] notes = fromJson(body, SimpleNote[].class);
            mListener.onNotesReceived(notes);
        } else {
            ServerError error = handleError(body);
            mListener.onNoteError(error);
        }
    }

    public interface OnNoteListener {
        void onNotesReceived(SimpleNote[] notes);

        void onNoteError(ServerError error);
    }

}
