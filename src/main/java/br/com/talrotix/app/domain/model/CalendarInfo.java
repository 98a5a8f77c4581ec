/*
 * Gson model for a calendar response: the categories, the per-day event totals and one monthly
 * total object. Each list starts null, not empty, so it stays null when its key is missing and
 * callers must check for null before reading it.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Calendar information
 */
public class CalendarInfo {

    @SerializedName("categoria_calendario")
    @Expose
    private List<CalendarCategory> categories = null;

    @SerializedName("total_eventos_dia")
    @Expose
    private List<CalendarEvent> eventsByDay = null;

    @SerializedName("total_eventos_mes")
    @Expose
    private CalendarEventCount calendarEventCount;

    public List<CalendarCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<CalendarCategory> categories) {
        this.categories = categories;
    }

    /**
     * Returns the per-day totals stored in eventsByDay.
     */
    public List<CalendarEvent> getEvents() {
        return eventsByDay;
    }

    public void setEventsByDay(List<CalendarEvent> eventsByDay) {
        this.eventsByDay = eventsByDay;
    }

    public CalendarEventCount getCalendarEventCount() {
        return calendarEventCount;
    }

    public void setCalendarEventCount(CalendarEventCount calendarEventCount) {
        this.calendarEventCount = calendarEventCount;
    }
}
