/*
 * Shows one month as a fixed 42-cell grid that starts on the Sunday on or before the 1st, with a
 * title formatted from the current date, and highlights days that carry events. currentDate is the
 * shared state: the prev and next buttons move it by one month and rebuild the grid, and
 * setCurrentDate replaces it. Each rebuild builds a new CalendarAdapter over the cells and the
 * event set passed to updateCalendar. The adapter colours event days, greys out days of other
 * months and bolds today. A listener, if set, hears month changes and presses on days that have an
 * event.
 */
package br.com.talrotix.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.talrotix.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CalendarView extends LinearLayout {
    /**
     * Default title pattern (month abbreviation, then four-digit year), used when the layout gives
     * no dateFormat attribute.
     */
    private static final String DATE_FORMAT = "MMM yyyy";
    /**
     * Six rows of seven days, enough for any month: a 31-day month starting on Saturday needs 6 +
     * 31 = 37 cells.
     */
    private static final int DAYS_COUNT = 42;

    private String dateFormat;
    /**
     * Only its month and year matter to the grid. setCurrentDate keeps the caller's instance, so
     * the buttons' add() calls change that same object.
     */
    private Calendar currentDate = Calendar.getInstance();

    private TextView btnPrev;
    private TextView btnNext;
    private TextView txtDate;
    private GridView grid;

    /**
     * Last set passed to updateCalendar. It becomes null after any rebuild through the no-argument
     * form, such as a month change.
     */
    private HashSet<CalendarEvent> events;
    private CalendarListener calendarListener = null;

    /**
     * Built from code alone, the view has no attributes and takes the default date format.
     */
    public CalendarView(Context context) {
        super(context);
        initControl(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    public void setCurrentDate(Calendar currentDate) {
        this.currentDate = currentDate;
        updateCalendar();
    }

    private void initControl(Context context, AttributeSet attrs) {
        @SuppressLint("WrongConstant") LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);

        // loadDateFormat and assignUiElements must run before updateCalendar, which uses
        // dateFormat, grid and txtDate.
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();

        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, no value is found and the default
        // pattern applies.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        try {
            // try to load provided date format, and fallback to default otherwise
            dateFormat = ta.getString(R.styleable.CalendarView_dateFormat);

            if (dateFormat == null) {
                dateFormat = DATE_FORMAT;
            }
        } finally {
            ta.recycle();
        }
    }

    private void assignUiElements() {
        btnPrev = findViewById(R.id.calendar_prev_button);
        btnNext = findViewById(R.id.calendar_next_button);
        txtDate = findViewById(R.id.calendar_date_display);
        grid = findViewById(R.id.calendar_grid);
    }

    private void assignClickHandlers() {
        btnNext.setOnClickListener(view -> {
            // Calendar.add rolls the year, so next from December goes to January of the following
            // year.
            currentDate.add(Calendar.MONTH, 1);
            // This rebuild passes no events, so the caller has to supply them again, for example
            // from onMonthUpdated.
            updateCalendar();

            if (calendarListener != null) {
                calendarListener.onMonthUpdated(currentDate.getTime());
            }
        });

        btnPrev.setOnClickListener(view -> {
            currentDate.add(Calendar.MONTH, -1);
            updateCalendar();

            if (calendarListener != null) {
                calendarListener.onMonthUpdated(currentDate.getTime());
            }
        });

        this.grid.setOnItemClickListener((parent, view, position, id) -> {
            if (calendarListener != null) {
                // The adapter's items are the cell Dates, so this is the day that was pressed.
                Date date = (Date) parent.getItemAtPosition(position);
                if (this.events != null) {
                    for (CalendarEvent event : this.events) {
                        // Day, month and year are compared, not Date.equals, so an event's time of
                        // day does not matter. onDayPressed fires only for days with at least one
                        // event, and once even if several match.
                        if (event.date.getDate() == date.getDate() &&
                                event.date.getMonth() == date.getMonth() &&
                                event.date.getYear() == date.getYear()) {
                            calendarListener.onDayPressed(date);
                            break;
                        }
                    }
                }

            }
        });
    }

    public void updateCalendar() {
        updateCalendar(null);
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar(HashSet<CalendarEvent> events) {
        // Replaces the stored events, so the no-argument form clears them.
        this.events = events;
        ArrayList<Date> cells = new ArrayList<>();
        // Works on a clone so that filling the cells does not move currentDate.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this counts the cells before
        // the 1st: a month starting on Wednesday (4) gets 3 leading days from the previous month.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            // Adding one day rolls over month ends, so the last cells run into the following
            // month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, events));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // The title comes from currentDate, not from the first cell, which may fall in the
        // previous month.
        txtDate.setText(sdf.format(currentDate.getTime()));
    }

    public void setCalendarListener(CalendarListener listener) {
        this.calendarListener = listener;
    }

    public interface CalendarListener {
        void onDayPressed(Date date);
        void onMonthUpdated(Date date);
    }

    /**
     * Two events are equal only when both date and label match, with null matching null. The hash
     * uses the same two fields, so a HashSet drops exact duplicates but keeps two labels on one
     * day.
     */
    public static class CalendarEvent {

        private Date date;
        private String label;

        public CalendarEvent(Date date, String label) {
            this.date = date;
            this.label = label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CalendarEvent that = (CalendarEvent) o;

            if (date != null ? !date.equals(that.date) : that.date != null)
                return false;
            return label != null ? label.equals(that.label) : that.label == null;

        }

        @Override
        public int hashCode() {
            int result = date != null ? date.hashCode() : 0;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }
    }

    /**
     * Renders one cell per Date and reads the enclosing view's currentDate when drawing to decide
     * the greying.
     */
    private class CalendarAdapter extends ArrayAdapter<java.util.Date> {

        // days with events
        private HashSet<CalendarEvent> eventDays;
        // for view inflation
        private LayoutInflater inflater;

        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<CalendarEvent> eventDays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // day in question
            Date date = getItem(position);
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();

            // today
            Date today = new Date();

            // inflate item if it does not exist yet
            if (view == null)
                view = inflater.inflate(R.layout.control_calendar_day, parent, false);

            // A recycled view may still carry a previous cell's colour; clearing it first stops
            // highlights leaking between cells.
            view.setBackgroundResource(0);

            if (eventDays != null) {
                // Find event on teh specific day
                for (CalendarEvent eventDay : eventDays) {
                    // The first event matching day, month and year wins and shows its label; each
                    // non-matching event checked before it hides the label.
                    if (eventDay.date.getDate() == day &&
                            eventDay.date.getMonth() == month &&
                            eventDay.date.getYear() == year) {
                        // mark this day for event
                        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_event_background));
                        ((TextView)view.findViewById(R.id.event_label)).setText(eventDay.label);
                        view.findViewById(R.id.event_label).setVisibility(VISIBLE);
                        break;
                    } else {
                        view.findViewById(R.id.event_label).setVisibility(GONE);
                    }
                }
            }

            // clear styling
            ((TextView)view.findViewById(R.id.day_label)).setTypeface(null, Typeface.NORMAL);
            ((TextView)view.findViewById(R.id.day_label)).setTextColor(Color.BLACK);

            // if this day is outside current month, grey it out
            if (month != currentDate.getTime().getMonth() || year != currentDate.getTime().getYear()) {
                ((TextView)view.findViewById(R.id.day_label)).setTextColor(getResources().getColor(R.color.calendar_greyed_out));
            } else if (day == today.getDate() && month == today.getMonth() && year == today.getYear()) {
                // if it is today, set it to bold
                ((TextView)view.findViewById(R.id.day_label)).setTypeface(null, Typeface.BOLD);
                // Today's background replaces an event background set above.
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_today_background));
            }

            // set text
            ((TextView)view.findViewById(R.id.day_label)).setText(String.valueOf(date.getDate()));

            return view;
        }
    }
}
