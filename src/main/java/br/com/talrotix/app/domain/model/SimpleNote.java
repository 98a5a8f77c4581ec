/*
 * Holds one note as Gson reads it from JSON, keeping every value, flags included, as a string, and
 * parcels all eleven fields in declaration order. Boolean getters treat only "1" as true, and
 * setRead and setChecked write "1" or "0" back so the same getters see the change. Equality and
 * hashing use noteId alone, so two copies of a note with different read state count as equal in
 * sets and lists.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleNote implements Parcelable {

    @Expose
    @SerializedName("id_mensagem")
    private String noteId;

    @Expose
    @SerializedName("resposta")
    private String needCheck;

    @Expose
    @SerializedName("data")
    private String date;

    @Expose
    @SerializedName("hora")
    private String time;

    @Expose
    @SerializedName("titulo")
    private String title;

    @Expose
    @SerializedName("mensagem")
    private String content;

    @Expose
    @SerializedName("lida")
    private String read;

    @Expose
    @SerializedName("visto")
    private String checked;

    @Expose
    @SerializedName("data_post")
    private String dateTime;

    /**
     * Unlike the fields above, this field and answerQuantity carry no Expose annotation. A Gson
     * instance that reads only exposed fields leaves them null.
     */
    @SerializedName("permite_resp_txt")
    private String allowAnswer;

    @SerializedName("qtd_msg_resp")
    private String answerQuantity;

    protected SimpleNote(Parcel in) {
        noteId = in.readString();
        needCheck = in.readString();
        date = in.readString();
        time = in.readString();
        title = in.readString();
        content = in.readString();
        read = in.readString();
        checked = in.readString();
        dateTime = in.readString();
        allowAnswer = in.readString();
        answerQuantity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteId);
        dest.writeString(needCheck);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(read);
        dest.writeString(checked);
        dest.writeString(dateTime);
        dest.writeString(allowAnswer);
        dest.writeString(answerQuantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleNote> CREATOR = new Creator<SimpleNote>() {
        @Override
        public SimpleNote createFromParcel(Parcel in) {
            return new SimpleNote(in);
        }

        @Override
        public SimpleNote[] newArray(int size) {
            return new SimpleNote[size];
        }
    };

    public String getNoteId() {
        return noteId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Any value other than "1", including null from a missing key, gives false.
     */
    public boolean needCheck() {
        return "1".equalsIgnoreCase(needCheck);
    }

    public boolean isRead() {
        return "1".equalsIgnoreCase(read);
    }

    public boolean isChecked() {
        return "1".equalsIgnoreCase(checked);
    }

    public boolean allowAnser() {
        return "1".equalsIgnoreCase(allowAnswer);
    }

    /**
     * Inverted test: true for anything but "0". A null answerQuantity, for example from a missing
     * key, counts as having an answer, and so does "2".
     */
    public boolean hasAnswer() {
        return !"0".equalsIgnoreCase(answerQuantity);
    }

    /**
     * Writes the same "1" or "0" codes that isRead compares against, and the new value is carried
     * along when the note is parceled.
     */
    public void setRead(boolean isRead) {
        read = isRead ? "1" : "0";
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked ? "1" : "0";
    }

    public String getAnswerQuantity() {
        return answerQuantity;
    }

    public void setAnswerQuantity(String answerQuantity) {
        this.answerQuantity = answerQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleNote note = (SimpleNote) o;
        // noteId must be non-null on this object, or equals throws. The other note's noteId may be
        // null and then simply compares unequal.
        return noteId.equals(note.noteId);
    }

    @Override
    public int hashCode() {
        return noteId.hashCode();
    }
}
