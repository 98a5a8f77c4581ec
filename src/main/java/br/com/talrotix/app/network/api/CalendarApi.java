/*
 * Requests a student's calendar for one month and hands the parsed result to a caller-supplied
 * listener. loadCalendarInfo stores the listener and fires the request, and onResponse, called
 * later through NetworkApi, turns a successful body into CalendarInfo or a failed one into a
 * ServerError. Each result goes to one of the two listener methods.
 */
package br.com.talrotix.app.network.api;

import android.text.TextUtils;

import br.com.talrotix.app.domain.model.CalendarInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkApi;

import com.loopj.android.http.RequestParams;

public class CalendarApi extends NetworkApi {

    private OnCalendarListener mListener;

    public void loadCalendarInfo(OnCalendarListener listener, final String studentId,
                                 final String monthYear, final String calendarCatId) {
        mListener = listener;

        RequestParams params = new RequestParams();
        params.put("id_aluno", studentId);
        params.put("var_mes_ano", monthYear);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the category
        // filter out of the request instead of sending it blank.
        if (!TextUtils.isEmpty(calendarCatId)) {
            params.put("id_calendario_cat", calendarCatId);
        }

        makeAsyncRequest(RequestApi.CALENDAR, params, true);
    }

    @Override
    protected void onResponse(String body, boolean success) {
        if (success) {
            CalendarInfo info = fromJson(body, CalendarInfo.class);
            mListener.onCalendarInfoReceived(info);
        } else {
            ServerError error = handleError(body);
            mListener.onCalendarError(error);
        }
    }

    public interface OnCalendarListener {
        void onCalendarInfoReceived(CalendarInfo info);

        void onCalendarError(ServerError error);
    }

}
