/*
 * Gson model for a calendar search response: the searched interval from intervalo_pesquisa and the
 * matching events from pesquisa_eventos. Either one stays null when its key is missing.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarSearchResult {
    @SerializedName("intervalo_pesquisa")
    @Expose
    private SearchInterval searchInterval;
    @SerializedName("pesquisa_eventos")
    @Expose
    private List<SearchEvent> searchEvents = null;

    public SearchInterval getSearchInterval() {
        return searchInterval;
    }

    public void setSearchInterval(SearchInterval searchInterval) {
        this.searchInterval = searchInterval;
    }

    public List<SearchEvent> getSearchEvents() {
        return searchEvents;
    }

    public void setSearchEvents(List<SearchEvent> searchEvents) {
        this.searchEvents = searchEvents;
    }
}
