/*
 * Holds one answer to a note as Gson reads it from JSON keys. It also moves between Android
 * components as a Parcelable, whose constructor reads the four strings in the same order
 * writeToParcel writes them.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoteAnswer implements Parcelable {

    @SerializedName("resp_data")
    private String answerDate;

    @SerializedName("resp_hora")
    private String answerTime;

    @SerializedName("resp_data_post")
    private String completeDate;

    @SerializedName("resp_txt_resposta")
    private String answerContent;

    public NoteAnswer() {

    }

    /**
     * Reads date, time, content, then completeDate. This order differs from the field declarations
     * but matches writeToParcel, so the two must change together.
     */
    protected NoteAnswer(Parcel in) {
        answerDate = in.readString();
        answerTime = in.readString();
        answerContent = in.readString();
        completeDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerDate);
        dest.writeString(answerTime);
        dest.writeString(answerContent);
        dest.writeString(completeDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild answers, and arrays of them, through the protected constructor.
     */
    public static final Creator<NoteAnswer> CREATOR = new Creator<NoteAnswer>() {
        @Override
        public NoteAnswer createFromParcel(Parcel in) {
            return new NoteAnswer(in);
        }

        @Override
        public NoteAnswer[] newArray(int size) {
            return new NoteAnswer[size];
        }
    };

    public String getAnswerDate() {
        return answerDate;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public String getAnswerContent() {
        return answerContent;
    }
}
