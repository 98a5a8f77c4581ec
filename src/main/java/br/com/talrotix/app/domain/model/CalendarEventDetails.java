package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One calendar event; date (yyyy-MM-dd) and time (HH:mm:ss) as the server sends them.
 */
public class CalendarEventDetails {

    @SerializedName("id_calendario")
    @Expose
    private String id;

    @SerializedName("titulo")
    @Expose
    private String title;

    @SerializedName("descricao")
    @Expose
    private String description;

    @SerializedName("data")
    @Expose
    private String date;

    @SerializedName("hora")
    @Expose
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * The event's day and time; the start of the day when no time is given, null when the date
     * cannot be read.
     */
    public Date getAsDate() {
        try {
            // An empty or missing time parses the date alone, giving midnight in the default time
            // zone.
            if (time == null || time.isEmpty()) {
                return new SimpleDateFormat("yyyy-MM-dd").parse(date);
            }
            // Date and time are joined by one space to match the pattern, e.g. date + " " +
            // "14:30:00".
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time);
        } catch (Exception e) {
            return null;
        }
    }
}
