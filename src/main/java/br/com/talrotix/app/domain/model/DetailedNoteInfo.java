/*
 * Gson model for a note's detail response: the note itself, its categories and its answer.
 */
package br.com.talrotix.app.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailedNoteInfo {

    @SerializedName("msg_detalhe")
    @Expose
    private DetailedNote mDetailedNote;
    @SerializedName("categorias")
    @Expose
    private List<Category> mCategories = new ArrayList<>();
    @SerializedName("resp_txt_msg")
    @Expose
    private NoteAnswer mNoteAnswer;

    public DetailedNote getDetailedNote() {
        return mDetailedNote;
    }

    /**
     * Returns a new array of the same length, filled in list order, so writing into the array
     * leaves mCategories unchanged.
     */
    public Category[] getCategories() {
        Category[] categories = new Category[mCategories.size()];
        for (int i = 0; i < mCategories.size(); i++) {
            categories[i] = mCategories.get(i);
        }
        return categories;
    }

    public NoteAnswer getNoteAnswer() {
        return mNoteAnswer;
    }
}
