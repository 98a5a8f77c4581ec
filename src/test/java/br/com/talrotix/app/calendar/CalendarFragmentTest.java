/*
 * Tests the main activity's calendar screen against the test server's data: the month's day
 * markers and the category filter, tapping a day, and the insert intent from the add button. It
 * also covers moving to the next month, and searching and then opening a result. The @Before opens
 * the calendar from the drawer and waits until the month total reads three, so each test starts
 * from the loaded current month. The helpers find a day's grid cell by comparing yyyy-MM-dd
 * strings, and render that cell through the adapter to read its count badge.
 */
package br.com.talrotix.app.calendar;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.CalendarEventDetails;
import br.com.talrotix.app.domain.model.SearchEvent;
import br.com.talrotix.app.navigation.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarFragmentTest extends AppTestBase {

    private MainActivity mActivity;

    @Before
    public void openCalendar() {
        mActivity = openMainActivity();
        // The drawer must hold its six entries before an item is picked from it by its text.
        waitUntil(() -> ((ListView) mActivity.findViewById(R.id.navigation_drawer)).getCount() == 6);
        openDrawerItem(mActivity, string(R.string.menu_calendar));
        // Three is the current month's event total; waiting on it ensures the grid is filled
        // before any test reads it.
        waitUntil(() -> string(R.string.calendar_month_total, "3").equals(textOf(mActivity, R.id.calendar_month_total)));
    }

    private GridView grid() {
        return mActivity.findViewById(R.id.calendar_grid);
    }

    /**
     * The offset is relative to the real current date. The months are added before the day is set,
     * which avoids a roll-over: on January 31, adding one month gives February 28, and setting day
     * 5 then gives February 5. Comparing formatted strings ignores the time of day each cell's
     * Date carries.
     */
    private int cellOf(int monthsAhead, int day) {
        Calendar wanted = Calendar.getInstance();
        wanted.add(Calendar.MONTH, monthsAhead);
        wanted.set(Calendar.DAY_OF_MONTH, day);
        String key = new SimpleDateFormat("yyyy-MM-dd").format(wanted.getTime());
        for (int i = 0; i < grid().getCount(); i++) {
            if (key.equals(new SimpleDateFormat("yyyy-MM-dd").format((Date) grid().getItemAtPosition(i)))) return i;
        }
        throw new AssertionError("no cell for " + key);
    }

    /**
     * The event count a day's cell shows, or null when it is not marked.
     */
    private String mark(int monthsAhead, int day) {
        // A null convertView makes the adapter build a new view for that position. The reading
        // therefore does not depend on which cells the GridView has laid out as children.
        View cell = grid().getAdapter().getView(cellOf(monthsAhead, day), null, grid());
        TextView label = cell.findViewById(R.id.event_label);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
    }

    private void tapDay(int day) {
        // The grid itself is passed as the clicked view, with id 0. Idling the looper runs the
        // work the click posts.
        grid().performItemClick(grid(), cellOf(0, day), 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMonthShowsItsEventsAndTheFilterNarrowsThem() {
        // With no filter, the 10th shows two events and the 20th shows one. The 15th has a hidden
        // badge, so mark returns null.
        assertEquals("2", mark(0, 10));
        assertEquals("1", mark(0, 20));
        assertNull(mark(0, 15));

        Spinner categories = mActivity.findViewById(R.id.calendar_category);
        assertEquals(3, categories.getCount());
        // The listener is invoked directly with the second of the three entries, so the selection
        // takes effect at once instead of waiting for the Spinner to dispatch it. The total drops
        // to one, leaving only the 10th marked.
        categories.getOnItemSelectedListener().onItemSelected(categories, null, 1, 1);
        waitUntil(() -> string(R.string.calendar_month_total, "1").equals(textOf(mActivity, R.id.calendar_month_total)));
        assertEquals("1", mark(0, 10));
        assertNull(mark(0, 20));

        tapDay(11);
        // Tapping the 11th leaves no event list on screen, while tapping the 10th below opens a
        // list with one event.
        assertEquals(null, mActivity.findViewById(R.id.calendar_list));

        tapDay(10);
        waitUntil(() -> mActivity.findViewById(R.id.calendar_list) != null
                && ((ListView) mActivity.findViewById(R.id.calendar_list)).getCount() == 1);
        ListView events = mActivity.findViewById(R.id.calendar_list);
        CalendarEventDetails event = (CalendarEventDetails) events.getItemAtPosition(0);
        assertEquals("Prova de matemática", event.getTitle());

        click(events.getAdapter().getView(0, null, events).findViewById(R.id.calendar_event_add));
        Intent insert = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Prova de matemática", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time extra must equal the event's date in milliseconds. The checks after it
        // pin that date to the 10th at 08 h in the default time zone.
        assertEquals(event.getAsDate().getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        Calendar begin = Calendar.getInstance();
        begin.setTime(event.getAsDate());
        assertEquals(10, begin.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, begin.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theNextMonthLoadsItsOwnEvents() {
        // The next month's total is one, and its single event falls on the 5th of that month.
        mActivity.findViewById(R.id.calendar_next_button).performClick();

        waitUntil(() -> string(R.string.calendar_month_total, "1").equals(textOf(mActivity, R.id.calendar_month_total)));
        assertEquals("1", mark(1, 5));
    }

    @Test
    public void aSearchListsTheEventsFoundAndOpensOne() {
        EditText search = mActivity.findViewById(R.id.calendar_search);
        search.setText("prova");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitUntil(() -> mActivity.findViewById(R.id.calendar_list) != null
                && ((ListView) mActivity.findViewById(R.id.calendar_list)).getCount() == 2);
        ListView results = mActivity.findViewById(R.id.calendar_list);
        assertEquals("Prova de ciências", ((SearchEvent) results.getItemAtPosition(1)).getTitle());
        assertTrue(textOf(mActivity, R.id.calendar_list_header).startsWith("De "));

        // Clicking the second result replaces the list with that event's details. The wait also
        // checks the item type, so a one-row list that still holds search results is not taken for
        // the detail view.
        results.performItemClick(results, 1, 1);
        waitUntil(() -> {
            ListView list = mActivity.findViewById(R.id.calendar_list);
            return list != null && list.getCount() == 1
                    && list.getItemAtPosition(0) instanceof CalendarEventDetails;
        });
        ListView detail = mActivity.findViewById(R.id.calendar_list);
        assertEquals("Sistema solar.", ((CalendarEventDetails) detail.getItemAtPosition(0)).getDescription());
    }
}
