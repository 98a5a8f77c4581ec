/*
 * Runs a calendar event search for one student and delivers a CalendarSearchResult or a
 * ServerError to the listener given with the search. Each performSearch call replaces the listener
 * field, so with two searches in flight both results reach the most recent listener.
 */
package br.com.talrotix.app.network.api;

import br.com.talrotix.app.domain.model.CalendarSearchResult;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class CalendarSearchApi extends NetworkApi {

    private OnCalendarSearchListener listener;

    public void performSearch(OnCalendarSearchListener listener, final String query,
                              final String studentId) {
        this.listener = listener;
        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        // The free-text query goes out as var_loc_evento exactly as given, with no emptiness
        // check.
        params.put("var_loc_evento", query);

        makeAsyncRequest(RequestApi.CALENDAR_SEARCH, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            CalendarSearchResult result = fromJson(body, CalendarSearchResult.class);
            listener.onSearchResult(result);
        } else {
            ServerError error = handleError(body);
            listener.onSearchError(error);
        }
    }

    public interface OnCalendarSearchListener {
        void onSearchResult(CalendarSearchResult result);

        void onSearchError(ServerError error);
    }

}
