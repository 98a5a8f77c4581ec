package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Calendar category used to filter the month's events.
 */
public class CalendarCategory {

    /**
     * No equals is defined, so the filter finds a category in its list only by identity.
     */
    @SerializedName("id_calendario_cat")
    @Expose
    private String categoryId;

    @SerializedName("nome")
    @Expose
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown as is by the category filter's adapter.
     */
    @Override
    public String toString() {
        return name;
    }
}
