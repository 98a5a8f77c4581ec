package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Event found by the calendar search; its id and date open the event's details.
 */
public class SearchEvent {

    /**
     * The id selects the event on the detail screen, and the date (yyyy-MM-dd) sets its header.
     */
    @SerializedName("id_calendario")
    @Expose
    private String calendarId;

    @SerializedName("data")
    @Expose
    private String date;

    @SerializedName("titulo")
    @Expose
    private String title;

    public String getCalendarId() {
        return calendarId;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
