/*
 * Holds the list of employees from a chat response and makes it Parcelable, so it can be passed
 * between Android components. writeToParcel writes the list as a typed list, and the Parcel
 * constructor rebuilds it through Employee.CREATOR.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Chat implements Parcelable{

    @SerializedName("usuarios")
    @Expose
    public List<Employee> employees = new ArrayList<>();

    /**
     * Reads back exactly what writeToParcel wrote, one Employee per entry.
     */
    protected Chat(Parcel in) {
        employees = in.createTypedArrayList(Employee.CREATOR);
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            return new Chat(in);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(employees);
    }
}
