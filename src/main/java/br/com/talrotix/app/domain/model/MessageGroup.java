/*
 * Gson model wrapping the chat messages under fale_conosco. The list starts empty, and getMessages
 * returns the same list object, not a copy.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup {

    @SerializedName("fale_conosco")
    @Expose
    public List<Message> mMessages = new ArrayList<>();

    public List<Message> getMessages() {
        return mMessages;
    }
}
