/*
 * Holds one note as the server sends it and carries it between Android components as a Parcelable.
 * Every field is a raw string with no setter. The flag getters turn strings into booleans, where
 * only "1" means true, while hasAnswer treats anything except "0" as true. The Parcel constructor
 * and writeToParcel move the fourteen fields in one fixed order.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedNote implements Parcelable {

    @SerializedName("id_mensagem")
    @Expose
    private String noteId;
    /**
     * Raw flag read by needCheck(); it is kept as a string, the way the server sends it.
     */
    @SerializedName("resposta")
    @Expose
    private String needCheck;
    @SerializedName("data")
    @Expose
    private String date;
    @SerializedName("hora")
    @Expose
    private String time;
    @SerializedName("titulo")
    @Expose
    private String title;
    @SerializedName("mensagem")
    @Expose
    private String content;
    @SerializedName("imagem")
    @Expose
    private String image;
    @Expose
    private String link;
    @SerializedName("visto")
    @Expose
    private String checked;
    @SerializedName("nome")
    @Expose
    private String employee;
    @SerializedName("departamento")
    @Expose
    private String department;
    @SerializedName("pdf")
    @Expose
    private String pdf;
    @SerializedName("permite_resp_txt")
    @Expose
    private String allowAnswer;
    @SerializedName("qtd_msg_resp")
    @Expose
    private String answerQuantity;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field needs the same change in both methods, or every later value lands in the wrong field.
     */
    protected DetailedNote(Parcel in) {
        noteId = in.readString();
        needCheck = in.readString();
        date = in.readString();
        time = in.readString();
        title = in.readString();
        content = in.readString();
        image = in.readString();
        link = in.readString();
        checked = in.readString();
        employee = in.readString();
        department = in.readString();
        pdf = in.readString();
        allowAnswer = in.readString();
        answerQuantity = in.readString();
    }

    public static final Creator<DetailedNote> CREATOR = new Creator<DetailedNote>() {
        @Override
        public DetailedNote createFromParcel(Parcel in) {
            return new DetailedNote(in);
        }

        @Override
        public DetailedNote[] newArray(int size) {
            return new DetailedNote[size];
        }
    };

    public String getNoteId() {
        return noteId;
    }

    /**
     * A null value or anything other than "1" (compared ignoring case) gives false. isChecked and
     * allowAnswer follow the same rule.
     */
    public boolean needCheck() {
        return "1".equalsIgnoreCase(needCheck);
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isChecked() {
        return "1".equalsIgnoreCase(checked);
    }

    public String getEmployee() {
        return employee;
    }

    public String getDepartment() {
        return department;
    }

    public String getPdf() {
        return pdf;
    }

    /**
     * A null value, an empty string or a whitespace-only string all count as no attachment.
     */
    public boolean hasPdfAttached() {
        return pdf != null && !pdf.trim().isEmpty();
    }

    public boolean allowAnswer() {
        return "1".equalsIgnoreCase(allowAnswer);
    }

    /**
     * This is the reverse of the other flags: a null or missing qtd_msg_resp gives true, and only
     * an exact "0" gives false.
     */
    public boolean hasAnswer() {
        return !"0".equalsIgnoreCase(answerQuantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteId);
        dest.writeString(needCheck);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeString(checked);
        dest.writeString(employee);
        dest.writeString(department);
        dest.writeString(pdf);
        dest.writeString(allowAnswer);
        dest.writeString(answerQuantity);
    }
}
