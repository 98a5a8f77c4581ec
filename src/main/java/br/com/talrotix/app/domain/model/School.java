/*
 * Describes a school and the features enabled for it, filled by Gson from JSON keys and passed
 * between Android components as a Parcelable. Most switches arrive as ints and become booleans
 * through getters that test for exactly 1, so 0, 2 or any other value reads as off. The Parcel
 * constructor and writeToParcel share one fixed field order. getFormattedAddress builds a
 * multi-line display string from the address fields.
 */
package br.com.talrotix.app.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class School implements Parcelable {

    /**
     * Every field carries Expose, so a Gson instance that skips unexposed fields still reads all
     * of them.
     */
    @Expose
    @SerializedName("id_escola")
    private String schoolId;

    @Expose
    @SerializedName("imagem")
    private String image;

    @Expose
    @SerializedName("nome_escola")
    private String schoolName;

    @Expose
    @SerializedName("endereco")
    private String address;

    @Expose
    @SerializedName("numero")
    private String number;

    @Expose
    @SerializedName("complemento")
    private String complement;

    @Expose
    @SerializedName("bairro")
    private String neighborhood;

    @Expose
    @SerializedName("cidade")
    private String city;

    @Expose
    @SerializedName("uf")
    private String state;

    @Expose
    @SerializedName("cep")
    private String postCode;

    @Expose
    @SerializedName("telefone")
    private String phone;

    @Expose
    @SerializedName("celular")
    private String cellPhone;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("site")
    private String website;

    @Expose
    @SerializedName("nome_pai")
    private String parentName;

    /**
     * Stored as an int flag, and only the value 1 enables it in hasGpsModule. The same rule holds
     * for chatModule and every later int field except the distance and the message count.
     */
    @Expose
    @SerializedName("mod_chama_aluno")
    private int gpsModule;

    @Expose
    @SerializedName("mod_fale_conosco")
    private int chatModule;

    /**
     * Returned as is; this class neither converts nor checks its range.
     */
    @Expose
    @SerializedName("distancia")
    private int distanceToEnableGpsModule;

    /**
     * Coordinates are floats, so values from JSON keep only single precision, about seven
     * significant digits. They are parceled with writeFloat and read back with readFloat.
     */
    @Expose
    @SerializedName("latitude")
    private float lat;

    @Expose
    @SerializedName("longitude")
    private float lng;

    /**
     * Returned unchanged by getMessageCount and not treated as a flag.
     */
    @Expose
    @SerializedName("qtd_msg")
    private int messageQuantity;

    @Expose
    @SerializedName("imagem_pai")
    private String parentImage;

    /**
     * Read through getIsAudioEnable, which, unlike the other flag getters, uses a get prefix; the
     * rule that only 1 means on is the same.
     */
    @Expose
    @SerializedName("audio_fale_conosco")
    private int isAudioEnabled;

    @Expose
    @SerializedName("api_sophia_cs")
    private int hasSophiaIntegration;

    @Expose
    @SerializedName("api_sei")
    private int hasApiSei;

    @Expose
    @SerializedName("api_active")
    private int hasApiActive;

    @Expose
    @SerializedName("mod_academico")
    private int hasModAcademico;

    @Expose
    @SerializedName("mod_circulares")
    private int hasModCirculares;

    @Expose
    @SerializedName("mod_mural")
    private int hasModMural;

    @Expose
    @SerializedName("mod_financeiro")
    private int hasModFinanceiro;

    @Expose
    @SerializedName("mod_cuidados_pai")
    private int hasModCuidadosPai;

    @Expose
    @SerializedName("mod_lgpd")
    private int hasModLGPD;

    @Expose
    @SerializedName("mod_mais_perfil")
    private int hasModMaisPerfil;

    @Expose
    @SerializedName("mod_conferencia")
    private int hasModConferencia;

    public String getParentImage() {
        return parentImage;
    }

    /**
     * Exposes messageQuantity under a different name, with no range check.
     */
    public int getMessageCount() {
        return messageQuantity;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getImage() {
        return image;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getComplement() {
        return complement;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Puts street and number, then neighborhood, then city and state, then postal code on four
     * lines, and leaves out complement. For example, address Rua A, number 10, neighborhood
     * Centro, city X, state SP and postCode 01000-000 give Rua A, n. 10 / Centro / X - SP / Cep
     * 01000-000 across lines. A null field prints as the text null.
     */
    public String getFormattedAddress() {
        return String.format("%s, n. %s\n%s\n%s - %s\nCep %s",
                address, number, neighborhood, city, state, postCode);
    }

    /**
     * True only when the field is exactly 1. A JSON response without this key leaves the int at 0,
     * so the module reads as off.
     */
    public boolean hasGpsModule() {
        return gpsModule == 1;
    }

    public boolean hasChatModule() {
        return chatModule == 1;
    }

    public int getDistanceToEnableGpsModule() {
        return distanceToEnableGpsModule;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public boolean getIsAudioEnable() {
        return isAudioEnabled == 1;
    }

    /**
     * The integration getters follow the same rule: each reads its own int field and returns true
     * only for 1.
     */
    public boolean hasSophiaIntegration() {
        return hasSophiaIntegration == 1;
    }

    public boolean hasSeiIntegration() {
        return hasApiSei == 1;
    }

    public boolean hasActiveSoftIntegration() {
        return hasApiActive == 1;
    }

    /**
     * Each hasMod getter below reads its own field. Adding a module therefore needs a new field, a
     * getter, and a matching read and write in both parcel methods.
     */
    public boolean hasModAcademico() {
        return hasModAcademico == 1;
    }

    public boolean hasModCirculares() {
        return hasModCirculares == 1;
    }

    public boolean hasModMural() {
        return hasModMural == 1;
    }

    public boolean hasModFinanceiro() {
        return hasModFinanceiro == 1;
    }

    public boolean hasModCuidadosPai() {
        return hasModCuidadosPai == 1;
    }

    public boolean hasModLGPD() {
        return hasModLGPD == 1;
    }

    public boolean hasModMaisPerfil() {
        return hasModMaisPerfil == 1;
    }

    public boolean hasModConferencia() {
        return hasModConferencia == 1;
    }

    /**
     * Reads must mirror writeToParcel exactly.
     */
    protected School(Parcel in) {
        schoolId = in.readString();
        image = in.readString();
        schoolName = in.readString();
        address = in.readString();
        number = in.readString();
        complement = in.readString();
        neighborhood = in.readString();
        city = in.readString();
        state = in.readString();
        postCode = in.readString();
        phone = in.readString();
        cellPhone = in.readString();
        email = in.readString();
        website = in.readString();
        parentName = in.readString();
        gpsModule = in.readInt();
        chatModule = in.readInt();
        distanceToEnableGpsModule = in.readInt();
        lat = in.readFloat();
        lng = in.readFloat();
        messageQuantity = in.readInt();
        // parentImage sits between messageQuantity and the flags rather than with the other
        // strings, following the write order.
        parentImage = in.readString();
        isAudioEnabled = in.readInt();
        hasSophiaIntegration = in.readInt();
        hasApiSei = in.readInt();
        hasApiActive = in.readInt();
        hasModAcademico = in.readInt();
        hasModCirculares = in.readInt();
        hasModMural = in.readInt();
        hasModFinanceiro = in.readInt();
        hasModCuidadosPai = in.readInt();
        hasModLGPD = in.readInt();
        hasModMaisPerfil = in.readInt();
        hasModConferencia = in.readInt();
    }

    /**
     * Write order is the contract with the Parcel constructor: fifteen strings, three ints, two
     * floats, one int, parentImage, then the audio, integration and module flags. Inserting a
     * field in one method without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolId);
        dest.writeString(image);
        dest.writeString(schoolName);
        dest.writeString(address);
        dest.writeString(number);
        dest.writeString(complement);
        dest.writeString(neighborhood);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postCode);
        dest.writeString(phone);
        dest.writeString(cellPhone);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(parentName);
        dest.writeInt(gpsModule);
        dest.writeInt(chatModule);
        dest.writeInt(distanceToEnableGpsModule);
        dest.writeFloat(lat);
        dest.writeFloat(lng);
        dest.writeInt(messageQuantity);
        dest.writeString(parentImage);
        dest.writeInt(isAudioEnabled);
        dest.writeInt(hasSophiaIntegration);
        dest.writeInt(hasApiSei);
        dest.writeInt(hasApiActive);
        dest.writeInt(hasModAcademico);
        dest.writeInt(hasModCirculares);
        dest.writeInt(hasModMural);
        dest.writeInt(hasModFinanceiro);
        dest.writeInt(hasModCuidadosPai);
        dest.writeInt(hasModLGPD);
        dest.writeInt(hasModMaisPerfil);
        dest.writeInt(hasModConferencia);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcel uses this to rebuild a School through the protected constructor, including when it is
     * nested in SchoolInfo through readParcelable.
     */
    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
