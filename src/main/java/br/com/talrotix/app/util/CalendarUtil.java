/*
 * Opens the device calendar's insert screen, filled in with a CalendarEventDetails' title,
 * description and start time.
 */
package br.com.talrotix.app.util;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import br.com.talrotix.app.domain.model.CalendarEventDetails;

import java.util.concurrent.TimeUnit;

public class CalendarUtil {

    public static void addEventToCalendar(Context context, CalendarEventDetails eventDetails) {
        // The end is always one hour after the start, so a start of 1,000,000 ms gives an end of
        // 4,600,000 ms. startActivity throws if no installed app handles ACTION_INSERT on the
        // events URI.
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDetails.getAsDate().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventDetails.getAsDate().getTime() + TimeUnit.HOURS.toMillis(1))
                .putExtra(Events.TITLE, eventDetails.getTitle())
                .putExtra(Events.DESCRIPTION, eventDetails.getDescription());
        context.startActivity(calendarIntent);
    }


}
