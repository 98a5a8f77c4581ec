/*
 * Shows a list of calendar events under a day header, loaded by CalendarDetailsApi in one of two
 * ways that the arguments decide: by event id when a calendar id is present, otherwise by the
 * selected student, the day and an optional category. onAttach creates the progress dialog,
 * onCreateView shows it and starts the request, and the listener callbacks dismiss it and then
 * either fill EventAdapter or pass the error to NetworkErrorHandler. Each row's add button hands
 * its event to CalendarUtil.
 */
package br.com.talrotix.app.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.CalendarDetail;
import br.com.talrotix.app.domain.model.CalendarEventDetails;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.CalendarDetailsApi;
import br.com.talrotix.app.util.CalendarUtil;
import br.com.talrotix.app.util.DateUtil;
import br.com.talrotix.app.util.GenericAdapter;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.util.TalroTixDialog;

/**
 * The events of a day (for the selected student, optionally of one category), or one event found
 * by the search; each can be added to the device's calendar.
 */
public class CalendarDetailFragment extends Fragment implements CalendarDetailsApi.OnCalendarDetailsListener {

    /**
     * Argument keys; only the presence of CALENDAR_ID_PARAM makes onCreateView send the
     * single-event request.
     */
    private static final String DATE_PARAM = "date";
    private static final String CATEGORY_ID_PARAM = "category_id";
    private static final String CALENDAR_ID_PARAM = "calendar_id";

    private TextView mHeader;
    private EventAdapter mAdapter;
    private TalroTixDialog mDialog;

    /**
     * The server's details take one day, so the interval's start day is the one asked for.
     */
    public static CalendarDetailFragment newInstance(String startDate, String endDate, String categoryId) {
        CalendarDetailFragment fragment = new CalendarDetailFragment();
        Bundle args = new Bundle();
        args.putString(DATE_PARAM, startDate);
        args.putString(CATEGORY_ID_PARAM, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for one search result: the id picks the event, and the date only feeds the header.
     */
    public static CalendarDetailFragment newInstance(String calendarId, String date) {
        CalendarDetailFragment fragment = new CalendarDetailFragment();
        Bundle args = new Bundle();
        args.putString(CALENDAR_ID_PARAM, calendarId);
        args.putString(DATE_PARAM, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_list, container, false);
        mHeader = view.findViewById(R.id.calendar_list_header);
        ListView list = view.findViewById(R.id.calendar_list);
        mAdapter = new EventAdapter();
        list.setAdapter(mAdapter);

        // Arguments are read without a null check, so the fragment must be built by one of the
        // newInstance methods.
        Bundle args = getArguments();
        mHeader.setText(DateUtil.convertDate(args.getString(DATE_PARAM), DateUtil.DateType.YEAR_MONTH_DAY,
                DateUtil.DateType.WEEK_DAY_MONTH_YEAR));
        // mDialog exists here because onAttach runs before onCreateView; the matching dismiss
        // comes from whichever callback answers.
        mDialog.show();
        if (args.containsKey(CALENDAR_ID_PARAM)) {
            new CalendarDetailsApi().loadCalendarDetail(this, args.getString(CALENDAR_ID_PARAM));
        } else {
            // The student is read from the school provider when the request is made, not from the
            // arguments.
            String studentId = TalroTixApplication.getSchoolProvider().getSelectedStudent().getStudentId();
            new CalendarDetailsApi().loadCalendarDetail(this, studentId, args.getString(DATE_PARAM),
                    args.getString(CATEGORY_ID_PARAM));
        }
        return view;
    }

    @Override
    public void onDetailsReceived(CalendarDetail detail) {
        // A reply that arrives after the fragment detached or lost its view is dropped without
        // touching the list.
        if (!isAdded() || getView() == null) return;
        mDialog.dismiss();
        // A null detail or a null event list leaves the list as it was, with the dialog already
        // closed.
        if (detail != null && detail.getEventDetails() != null) {
            mAdapter.setItems(detail.getEventDetails());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetailServerError(ServerError error) {
        // Only attachment is checked here, since showing the error needs the activity but not the
        // view.
        if (!isAdded()) return;
        mDialog.dismiss();
        NetworkErrorHandler.handleError(getActivity(), error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDialog = new TalroTixDialog(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the dialog when the fragment leaves, so a pending request does not leave it
        // showing.
        mDialog.dismiss();
    }

    private class EventAdapter extends GenericAdapter<CalendarEventDetails> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every text and the click listener are set again on each call,
            // replacing the previous event's.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_calendar_event, parent, false);
            }
            CalendarEventDetails event = getItem(position);
            ((TextView) convertView.findViewById(R.id.calendar_event_title)).setText(event.getTitle());
            ((TextView) convertView.findViewById(R.id.calendar_event_description)).setText(event.getDescription());
            // A null time becomes "", so the text passed on is the date followed by " - " and
            // nothing, instead of ending in "null".
            String time = event.getTime() != null ? event.getTime() : "";
            ((TextView) convertView.findViewById(R.id.calendar_event_date)).setText(
                    DateUtil.convertDate(event.getDate() + " - " + time, DateUtil.DateType.COMPLETE_PATTERN,
                            DateUtil.DateType.LIST_NOTE_PATTERN));
            // The lambda captures this row's event, so each button adds the event that the row
            // currently shows.
            convertView.findViewById(R.id.calendar_event_add).setOnClickListener(
                    view -> CalendarUtil.addEventToCalendar(getActivity(), event));
            return convertView;
        }
    }
}
