/*
 * Loads the school information with no request parameters and hands the parsed SchoolInfo, or a
 * ServerError, to the listener given to loadSchoolInfo.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class SchoolApi extends NetworkApi {

    private OnSchoolResponseListener listener;

    /**
     * Each call replaces the stored listener, so overlapping loads deliver every response to the
     * latest caller.
     */
    public void loadSchoolInfo(final OnSchoolResponseListener listener) {
        this.listener = listener;
        makeAsyncRequest(RequestApi.SCHOOL, new RequestParams(), true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            SchoolInfo schoolInfo = fromJson(body, SchoolInfo.class);
            listener.onSchoolResponse(schoolInfo);
        } else {
            listener.onSchoolError(handleError(body));
        }
    }

    public interface OnSchoolResponseListener {
        void onSchoolResponse(SchoolInfo schoolInfo);

        void onSchoolError(ServerError error);
    }
}
