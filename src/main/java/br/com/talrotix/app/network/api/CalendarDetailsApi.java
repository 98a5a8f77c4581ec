/*
 * Fetches one calendar detail, either by student, date and optional category or directly by
 * calendar id. Both overloads hit the same endpoint and share one listener field, so whichever
 * request was made last decides who receives every later response. Successful bodies become a
 * CalendarDetail and failures become a ServerError.
 */
package br.com.talrotix.app.network.api;

import android.text.TextUtils;

import br.com.talrotix.app.domain.model.CalendarDetail;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class CalendarDetailsApi extends NetworkApi {

    private OnCalendarDetailsListener mListener;

    public void loadCalendarDetail(OnCalendarDetailsListener listener, final String studentId,
                                   final String date, final String calendarCatId) {
        mListener = listener;

        RequestParams params = new RequestParams();
        params.add("id_aluno", studentId);
        params.add("var_data", date);
        // As in the calendar request, a null or empty category id is omitted rather than sent as
        // an empty value.
        if (!TextUtils.isEmpty(calendarCatId)) {
            params.add("id_calendario_cat", calendarCatId);
        }

        makeAsyncRequest(RequestApi.CALENDAR_DETAIL, params, true);
    }

    /**
     * This overload sends only id_calendario, with no student or date, to the same CALENDAR_DETAIL
     * endpoint; its response is handled by the same onResponse.
     */
    public void loadCalendarDetail(OnCalendarDetailsListener listener, final String calendarId) {
        mListener = listener;

        RequestParams params = new RequestParams();
        params.add("id_calendario", calendarId);

        makeAsyncRequest(RequestApi.CALENDAR_DETAIL, params, true);
    }


    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            CalendarDetail json = fromJson(body, CalendarDetail.class);
            mListener.onDetailsReceived(json);
        } else {
            ServerError error = handleError(body);
            mListener.onDetailServerError(error);
        }
    }

    public interface OnCalendarDetailsListener {
        void onDetailsReceived(CalendarDetail detail);

        void onDetailServerError(ServerError error);
    }
}
