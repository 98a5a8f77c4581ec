/*
 * Pairs one school with its students as Gson reads them from JSON. It parcels both: the school as
 * a nested Parcelable and the students as a typed list rebuilt through Student.CREATOR.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfo implements Parcelable {

    @Expose
    @SerializedName("escola")
    private School school;

    /**
     * Starts as an empty list, but a JSON null or a parceled null list can replace it with null,
     * which hasStudents guards against.
     */
    @Expose
    @SerializedName("alunos")
    private List<Student> students = new ArrayList<>();

    public School getSchool() {
        return school;
    }

    public List<Student> getStudents() {
        return students;
    }

    public boolean hasStudents() {
        return students != null && !students.isEmpty();
    }

    protected SchoolInfo(Parcel in) {
        // Uses School's class loader so the nested School can be found through its CREATOR. A
        // school written as null reads back as null.
        school = in.readParcelable(School.class.getClassLoader());
        students = in.createTypedArrayList(Student.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(school, flags);
        dest.writeTypedList(students);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchoolInfo> CREATOR = new Creator<SchoolInfo>() {
        @Override
        public SchoolInfo createFromParcel(Parcel in) {
            return new SchoolInfo(in);
        }

        @Override
        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };
}
