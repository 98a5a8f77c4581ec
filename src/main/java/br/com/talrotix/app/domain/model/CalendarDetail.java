/*
 * Gson model for the list of event details under eventos_detalhe. The list stays null when the key
 * is missing.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarDetail {
    @SerializedName("eventos_detalhe")
    @Expose
    private List<CalendarEventDetails> eventDetails = null;

    public List<CalendarEventDetails> getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(List<CalendarEventDetails> eventDetails) {
        this.eventDetails = eventDetails;
    }
}
