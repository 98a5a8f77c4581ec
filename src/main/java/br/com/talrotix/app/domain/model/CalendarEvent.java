package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Number of events on one day of the month (date as yyyy-MM-dd); the count arrives as text.
 */
public class CalendarEvent {

    @SerializedName("data")
    @Expose
    private String date;

    /**
     * Text such as "3", handed to CalendarView as is.
     */
    @SerializedName("qtd_dia")
    @Expose
    private String quantityDay;

    public String getDate() {
        return date;
    }

    public String getQuantityDay() {
        return quantityDay;
    }
}
