/*
 * Wraps a single Message that Gson reads from the fale_conosco key of a response.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleMessage {

    @Expose
    @SerializedName("fale_conosco")
    private Message mMessage;

    public Message getMessage() {
        return mMessage;
    }
}
