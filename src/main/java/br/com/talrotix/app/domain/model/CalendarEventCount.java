/*
 * Gson model for the monthly event total under qtd_mes. The value is kept as the raw string and is
 * not parsed into a number.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarEventCount {
    @SerializedName("qtd_mes")
    @Expose
    private String quantityMonth;

    public String getQuantityMonth() {
        return quantityMonth;
    }

    public void setQuantityMonth(String quantityMonth) {
        this.quantityMonth = quantityMonth;
    }
}
