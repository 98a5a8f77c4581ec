/*
 * A note category filled by Gson that can be passed in a Bundle or Intent through Parcelable; all
 * four fields travel as strings.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Note category of a student, with the count of notes not read yet (sent as text).
 */
public class Category implements Parcelable {

    @Expose
    @SerializedName("id_categoria")
    private String id;

    @Expose
    @SerializedName("nome")
    private String name;

    @Expose
    @SerializedName("imagem")
    private String image;

    @Expose
    @SerializedName("qtd_msg_nova")
    private String newMessagesCount;

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        newMessagesCount = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getNewMessagesCount() {
        return newMessagesCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(newMessagesCount);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are set.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
