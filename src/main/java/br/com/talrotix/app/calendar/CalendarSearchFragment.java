/*
 * Runs one calendar search through CalendarSearchApi for the query and student in the arguments
 * and lists the events found. The dialog made in onAttach is shown with the request and closed by
 * whichever callback answers. A result sets the header to its search interval and fills
 * ResultAdapter, and an error goes to NetworkErrorHandler. Tapping a row hands that SearchEvent to
 * the host activity.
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
import br.com.talrotix.app.domain.model.CalendarSearchResult;
import br.com.talrotix.app.domain.model.SearchEvent;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.CalendarSearchApi;
import br.com.talrotix.app.util.DateUtil;
import br.com.talrotix.app.util.GenericAdapter;
import br.com.talrotix.app.util.TalroTixDialog;

/**
 * The calendar events a search found, with the period searched; a tap opens the event.
 */
public class CalendarSearchFragment extends Fragment implements CalendarSearchApi.OnCalendarSearchListener {

    private static final String QUERY_PARAM = "query";
    private static final String STUDENT_ID_PARAM = "student_id";

    private TextView mHeader;
    private ResultAdapter mAdapter;
    private TalroTixDialog mDialog;
    private OnCalendarSearchListener mListener;

    /**
     * The host activity must implement this; onAttach casts to it.
     */
    public interface OnCalendarSearchListener {
        void onSearchItemSelected(SearchEvent selectedItem);
    }

    public static CalendarSearchFragment newInstance(String query, String studentId) {
        CalendarSearchFragment fragment = new CalendarSearchFragment();
        Bundle args = new Bundle();
        args.putString(QUERY_PARAM, query);
        args.putString(STUDENT_ID_PARAM, studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_list, container, false);
        mHeader = view.findViewById(R.id.calendar_list_header);
        ListView list = view.findViewById(R.id.calendar_list);
        mAdapter = new ResultAdapter();
        list.setAdapter(mAdapter);
        // The SearchEvent is read from the adapter by position, so the host gets the item shown at
        // the tap.
        list.setOnItemClickListener((parent, item, position, id) -> mListener.onSearchItemSelected(mAdapter.getItem(position)));

        // The request starts each time the view is created, so a recreated view searches again.
        mDialog.show();
        new CalendarSearchApi().performSearch(this, getArguments().getString(QUERY_PARAM),
                getArguments().getString(STUDENT_ID_PARAM));
        return view;
    }

    @Override
    public void onSearchResult(CalendarSearchResult result) {
        // Late replies after detach or view teardown are dropped; a null result only closes the
        // dialog.
        if (!isAdded() || getView() == null) return;
        mDialog.dismiss();
        if (result == null) return;
        // Without an interval, the header keeps whatever text it had.
        if (result.getSearchInterval() != null) {
            mHeader.setText(getString(R.string.calendar_search_interval,
                    result.getSearchInterval().getStartDate(), result.getSearchInterval().getEndDate()));
        }
        // A missing event list leaves the adapter as it was.
        if (result.getSearchEvents() != null) {
            mAdapter.setItems(result.getSearchEvents());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchError(ServerError error) {
        if (!isAdded()) return;
        mDialog.dismiss();
        NetworkErrorHandler.handleError(getActivity(), error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host does not implement OnCalendarSearchListener.
        mListener = (OnCalendarSearchListener) activity;
        mDialog = new TalroTixDialog(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mDialog.dismiss();
    }

    /**
     * Static, so rows hold no reference to the fragment; search rows have no add-to-calendar
     * action.
     */
    private static class ResultAdapter extends GenericAdapter<SearchEvent> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_calendar_event, parent, false);
                // Hidden only at inflation, because recycled rows come from this adapter and keep
                // them hidden.
                convertView.findViewById(R.id.calendar_event_description).setVisibility(View.GONE);
                convertView.findViewById(R.id.calendar_event_add).setVisibility(View.GONE);
            }
            SearchEvent event = getItem(position);
            ((TextView) convertView.findViewById(R.id.calendar_event_title)).setText(event.getTitle());
            ((TextView) convertView.findViewById(R.id.calendar_event_date)).setText(DateUtil.convertDate(
                    event.getDate(), DateUtil.DateType.YEAR_MONTH_DAY, DateUtil.DateType.WEEK_DAY_MONTH_YEAR));
            return convertView;
        }
    }
}
