/*
 * Holds both ends of the searched period as read by Gson; CalendarSearchFragment prints them in
 * its list header.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Period the calendar search looked in (dates as yyyy-MM-dd).
 */
public class SearchInterval {

    @SerializedName("data_inicio")
    @Expose
    private String startDate;

    @SerializedName("data_fim")
    @Expose
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
