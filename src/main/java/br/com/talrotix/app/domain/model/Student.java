/*
 * Describes one student, either read by Gson from JSON or built through the public constructor,
 * and parcels seven string fields in a fixed order. getImageUrl picks between the student's own
 * image and a gender-based placeholder and asks NetworkApi for the path. Equality and hashing use
 * studentId alone, and the isSelected flag lives only in memory.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.talrotix.app.network.NetworkApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student implements Parcelable {

    /**
     * File names passed to the placeholder image path when the student has no image of their own.
     */
    private static final String PLACEHOLDER_GIRL = "icone_menina.png";
    private static final String PLACEHOLDER_BOY = "icone_menino.png";

    @Expose
    @SerializedName("id_aluno")
    private String studentId;

    @Expose
    @SerializedName("matricula")
    private String registration;

    @Expose
    @SerializedName("sexo")
    private String gender;

    @Expose
    @SerializedName("nome")
    private String name;

    @Expose
    @SerializedName("turma")
    private String studentClass;

    @Expose
    @SerializedName("id_escola")
    private String schoolId;

    @Expose
    @SerializedName("imagem")
    private String image;

    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel starts unselected whatever
     * the original held.
     */
    private boolean isSelected = false;

    protected Student(Parcel in) {
        studentId = in.readString();
        registration = in.readString();
        gender = in.readString();
        name = in.readString();
        studentClass = in.readString();
        schoolId = in.readString();
        image = in.readString();
    }

    /**
     * Sets every parceled field directly, and isSelected stays false.
     */
    public Student(String studentId, String registration, String gender, String name,
                   String studentClass, String schoolId, String image) {

        this.studentId = studentId;
        this.registration = registration;
        this.gender = gender;
        this.name = name;
        this.studentClass = studentClass;
        this.schoolId = schoolId;
        this.image = image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getRegistration() {
        return registration;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getImage() {
        return image;
    }

    /**
     * A null or empty image selects a placeholder; otherwise the path is built from schoolId and
     * image. In the placeholder branch, gender must hold an integer string, because
     * Integer.parseInt throws NumberFormatException for null or other text. For example, gender
     * "1" with no image gives the girl placeholder, and gender "2" gives the boy one.
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(image)) {
            // Gender code 1 selects the girl placeholder, anything else the boy one
            String placeholder = Integer.parseInt(gender) == 1 ? PLACEHOLDER_GIRL : PLACEHOLDER_BOY;
            return NetworkApi.RequestApi.STUDENT_PLACEHOLDER_IMAGE.getPath(placeholder);

        } else {
            return NetworkApi.RequestApi.STUDENT_IMAGE.getPath(schoolId, image);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, registration, gender, name, class, school
        // id, image.
        dest.writeString(studentId);
        dest.writeString(registration);
        dest.writeString(gender);
        dest.writeString(name);
        dest.writeString(studentClass);
        dest.writeString(schoolId);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Student student = (Student) o;
        // studentId must be non-null on this object. Equal ids mean equal students even when
        // selection or other fields differ.
        return studentId.equals(student.studentId);
    }

    @Override
    public int hashCode() {
        return studentId.hashCode();
    }
}
