/*
 * Shows one month of a student's events on CalendarView and reloads through CalendarApi whenever
 * the month or the category filter changes. mMonth is shared with the view, so loadCalendar always
 * asks for the month on screen, formatted as MM/yyyy, plus the selected category's id, or null for
 * all. Each reply marks the event days, sets the month total and, the first time it carries
 * categories, fills the spinner. Day taps and non-empty searches go to the host activity through
 * OnCalendarListener.
 */
package br.com.talrotix.app.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.CalendarCategory;
import br.com.talrotix.app.domain.model.CalendarEvent;
import br.com.talrotix.app.domain.model.CalendarInfo;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.network.NetworkErrorHandler;
import br.com.talrotix.app.network.api.CalendarApi;
import br.com.talrotix.app.ui.CalendarView;
import br.com.talrotix.app.util.TalroTixDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * A student's calendar: the month's event days, its total and a category filter; a day with events
 * opens its details and the search field the events found.
 */
public class CalendarFragment extends Fragment implements CalendarApi.OnCalendarListener {

    private static final String STUDENT_ID_PARAM = "student_id";
    /**
     * Patterns for the server's day dates and for the month sent in requests.
     */
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String MONTH_YEAR_FORMAT = "MM/yyyy";

    private String mStudentId;
    private final Calendar mMonth = Calendar.getInstance();
    private final List<CalendarCategory> mCategories = new ArrayList<>();
    /**
     * Null means all categories; the spinner's first entry also maps to null.
     */
    private CalendarCategory mSelectedCategory;

    private CalendarView mCalendarView;
    private TextView mMonthTotal;
    private Spinner mCategorySpinner;
    private TalroTixDialog mDialog;
    private OnCalendarListener mListener;

    /**
     * Implemented by the host activity, which onAttach requires by casting.
     */
    public interface OnCalendarListener {
        /**
         * A tapped day is sent as both start and end, giving a one-day interval.
         */
        void onCalendarDateSelected(String startDate, String endDate, CalendarCategory category);

        void onCalendarSearchPerformed(String studentId, String query);
    }

    public static CalendarFragment newInstance(String studentId) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID_PARAM, studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; the student id stays fixed for the fragment's
        // life.
        mStudentId = getArguments().getString(STUDENT_ID_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        mCalendarView = view.findViewById(R.id.calendar_view);
        mMonthTotal = view.findViewById(R.id.calendar_month_total);
        mCategorySpinner = view.findViewById(R.id.calendar_category);
        EditText search = view.findViewById(R.id.calendar_search);

        // The view moves this same Calendar when its month changes.
        mCalendarView.setCurrentDate(mMonth);
        mCalendarView.setCalendarListener(new CalendarView.CalendarListener() {
            @Override
            public void onDayPressed(Date date) {
                // The day is formatted in the device's default time zone, the same one used when
                // parsing in onCalendarInfoReceived.
                String day = new SimpleDateFormat(DAY_FORMAT).format(date);
                mListener.onCalendarDateSelected(day, day, mSelectedCategory);
            }

            @Override
            public void onMonthUpdated(Date date) {
                // The date is not used: the view has already moved mMonth, which loadCalendar
                // reads.
                loadCalendar();
            }
        });

        search.setOnEditorActionListener((textView, actionId, event) -> {
            String query = textView.getText().toString().trim();
            // Only the search action with a non-blank query is consumed; any other action returns
            // false so the field's default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(query)) {
                mListener.onCalendarSearchPerformed(mStudentId, query);
                return true;
            }
            return false;
        });

        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // Position 0 is "all categories".
                CalendarCategory category = position == 0 ? null : mCategories.get(position - 1);
                // An equal selection causes no reload, so a callback for the entry already
                // selected, as after showCategories sets a new adapter, does not request the month
                // again.
                if (category != mSelectedCategory) {
                    mSelectedCategory = category;
                    loadCalendar();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Run before any reply has arrived, this shows only the all-categories entry.
        showCategories();

        // First load of the month shown, filtered only if mSelectedCategory still holds a
        // category.
        loadCalendar();
        return view;
    }

    private void loadCalendar() {
        // Each load shows the dialog; the matching dismiss comes from onCalendarInfoReceived or
        // onCalendarError.
        mDialog.show();
        String monthYear = new SimpleDateFormat(MONTH_YEAR_FORMAT).format(mMonth.getTime());
        String categoryId = mSelectedCategory != null ? mSelectedCategory.getCategoryId() : null;
        new CalendarApi().loadCalendarInfo(this, mStudentId, monthYear, categoryId);
    }

    private void showCategories() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.calendar_all_categories));
        for (CalendarCategory category : mCategories) {
            names.add(category.getName());
        }
        mCategorySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        // indexOf returns -1 for null or for a category not in the list, which becomes position 0,
        // all categories; a category at index 2 becomes position 3, matching the one-entry offset
        // of the name list. Passing false skips the animation.
        mCategorySpinner.setSelection(mCategories.indexOf(mSelectedCategory) + 1, false);
    }

    @Override
    public void onCalendarInfoReceived(CalendarInfo info) {
        // A reply after the fragment detached or lost its view is ignored.
        if (!isAdded() || getView() == null) return;
        mDialog.dismiss();
        // A null info only closes the dialog; the marks and the total stay as they were.
        if (info == null) return;

        // Marks are rebuilt from scratch, so days of the previous month or filter disappear.
        HashSet<CalendarView.CalendarEvent> events = new HashSet<>();
        if (info.getEvents() != null) {
            for (CalendarEvent event : info.getEvents()) {
                try {
                    Date day = new SimpleDateFormat(DAY_FORMAT).parse(event.getDate());
                    events.add(new CalendarView.CalendarEvent(day, event.getQuantityDay()));
                } catch (Exception e) {
                    // a day that cannot be read is left unmarked
                }
            }
        }
        mCalendarView.updateCalendar(events);

        // Without a count object, the total shows "0".
        String total = info.getCalendarEventCount() != null ? info.getCalendarEventCount().getQuantityMonth() : "0";
        mMonthTotal.setText(getString(R.string.calendar_month_total, total));

        // The filter is filled once, from the first reply that lists categories.
        if (mCategories.isEmpty() && info.getCategories() != null && !info.getCategories().isEmpty()) {
            mCategories.addAll(info.getCategories());
            showCategories();
        }
    }

    @Override
    public void onCalendarError(ServerError error) {
        if (!isAdded()) return;
        mDialog.dismiss();
        NetworkErrorHandler.handleError(getActivity(), error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OnCalendarListener.
        mListener = (OnCalendarListener) activity;
        // Created here so it exists before onCreateView calls loadCalendar.
        mDialog = new TalroTixDialog(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it left.
        mListener = null;
        mDialog.dismiss();
    }
}
