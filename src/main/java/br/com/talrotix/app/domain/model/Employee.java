/*
 * Holds a person's school id, user ids, name, image name, department and message count from the
 * server, and is Parcelable so lists of these, as in Chat, can be passed between components.
 * getImageUrl builds the image address through NetworkApi.RequestApi. The Parcel constructor and
 * writeToParcel handle the seven fields in the same order.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.talrotix.app.network.NetworkApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee implements Parcelable {

    @SerializedName("id_escola")
    @Expose
    public String schoolId;
    @SerializedName("id_usu_escola")
    @Expose
    public String userId;
    @SerializedName("sec_usu_escola")
    @Expose
    public String userSec;
    @SerializedName("nome")
    @Expose
    public String name;
    @SerializedName("imagem")
    @Expose
    public String image;
    @SerializedName("departamento")
    @Expose
    public String department;
    @SerializedName("qtd_msg")
    @Expose
    public int messageCount;

    /**
     * Must follow the exact order of writeToParcel. messageCount is the only int, so it is read
     * with readInt, not readString.
     */
    protected Employee(Parcel in) {
        schoolId = in.readString();
        userId = in.readString();
        userSec = in.readString();
        name = in.readString();
        image = in.readString();
        department = in.readString();
        messageCount = in.readInt();
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSec() {
        return userSec;
    }

    public String getName() {
        return name;
    }

    public int getMessageCount() {
        return messageCount;
    }

    /**
     * File name given to the placeholder path when no image is set; Message uses the same name.
     */
    private static final String PLACEHOLDER_USER = "icone_usuario.png";

    public String getImage() {
        return image;
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so both get the placeholder. A
     * whitespace-only name is not empty, so it goes to USER_IMAGE together with schoolId.
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(image)) {
            // return placeholder image
            return NetworkApi.RequestApi.USER_PLACEHOLDER_IMAGE.getPath(PLACEHOLDER_USER);
        }
        return NetworkApi.RequestApi.USER_IMAGE.getPath(schoolId, image);
    }

    public String getDepartment() {
        return department;
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(schoolId);
        parcel.writeString(userId);
        parcel.writeString(userSec);
        parcel.writeString(name);
        parcel.writeString(image);
        parcel.writeString(department);
        parcel.writeInt(messageCount);
    }
}
