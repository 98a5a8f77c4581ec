/*
 * Represents one chat message from the server, plus isOurMessage and ownerImageUrl, which have no
 * Gson annotations and are set through their setters. The type code picks the kind of attachment.
 * getAttachmentUrl combines it with isOurMessage to choose one of six paths, passing the school id
 * from the application's school provider and the message text as the file part. equals and
 * hashCode use messageId only.
 */
package br.com.talrotix.app.domain.model;

import android.text.TextUtils;

import br.com.talrotix.app.network.NetworkApi;
import br.com.talrotix.app.util.TalroTixApplication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    /**
     * Types
     */
    private static int TYPE_MESSAGE = 0;
    /**
     * These codes are compared with type, which Gson reads from anexo_tipo.
     */
    private static int TYPE_PDF = 1;
    private static int TYPE_IMAGE = 2;
    private static int TYPE_AUDIO = 3;

    @SerializedName("id_fale_conosco")
    @Expose
    public String messageId;
    @SerializedName("id_usu_origem")
    @Expose
    public String idUserFrom;
    @SerializedName("id_usu_destino")
    @Expose
    public String idUserTo;
    @SerializedName("data_post")
    @Expose
    public String messageDateTime;
    @SerializedName("data")
    @Expose
    public String messageDate;
    @SerializedName("hora")
    @Expose
    public String messageTime;
    @SerializedName("mensagem")
    @Expose
    public String message;
    @SerializedName("flg_lida")
    @Expose
    public String read;
    @SerializedName("anexo_tipo")
    @Expose
    public int type;
    @SerializedName("anexo_nome_original")
    @Expose
    public String attachmentOriginalFileName;
    /**
     * Chooses the "our" or "school" path in getMessageOwnerImageUrl and getAttachmentUrl.
     */
    public boolean isOurMessage;
    public String ownerImageUrl;

    private static final String PLACEHOLDER_USER = "icone_usuario.png";

    public void setOwnerImageUrl(String ownerImageUrl) {
        this.ownerImageUrl = ownerImageUrl;
    }

    /**
     * ownerImageUrl is passed as the file part of the path: PARENT_IMAGE for our messages,
     * USER_IMAGE for the others. A null or empty value skips the school lookup and returns the
     * placeholder path.
     */
    public String getMessageOwnerImageUrl() {
        if (!TextUtils.isEmpty(ownerImageUrl)) {
            String schoolId = TalroTixApplication.getSchoolProvider()
                    .getSchoolInfo().getSchool().getSchoolId();
            if (isOurMessage) {
                return NetworkApi.RequestApi.PARENT_IMAGE.getPath(schoolId, ownerImageUrl);
            } else {
                return NetworkApi.RequestApi.USER_IMAGE.getPath(schoolId, ownerImageUrl);
            }
        }
        // return placeholder image
        return NetworkApi.RequestApi.USER_PLACEHOLDER_IMAGE.getPath(PLACEHOLDER_USER);
    }

    /**
     * The school lookup runs for every type, so the provider must already hold school info even
     * for plain messages. Example: type 2 with isOurMessage true gives
     * CHAT_ATTACHMENT_IMAGE_OUR.getPath(schoolId, message).
     */
    public String getAttachmentUrl() {
        String schoolId = TalroTixApplication.getSchoolProvider()
                .getSchoolInfo().getSchool().getSchoolId();
        if (type == TYPE_IMAGE) {
            // return image attachment url
            if (isOurMessage) {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_IMAGE_OUR.getPath(schoolId, message);
            } else {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_IMAGE_SCHOOL.getPath(schoolId, message);
            }
        } else if (type == TYPE_PDF) {
            // return PDF attachment url
            if (isOurMessage) {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_PDF_OUR.getPath(schoolId, message);
            } else {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_PDF_SCHOOL.getPath(schoolId, message);
            }
        } else if (type == TYPE_AUDIO) {
            // return audio attachment url
            if (isOurMessage) {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_AUDIO_OUR.getPath(schoolId, message);
            } else {
                return NetworkApi.RequestApi.CHAT_ATTACHMENT_AUDIO_SCHOOL.getPath(schoolId, message);
            }
        }
        // Plain messages, and any type code other than 1, 2 or 3, get an empty string rather than
        // null.
        return "";
    }

    public void setOurMessage(boolean ourMessage) {
        isOurMessage = ourMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getIdUserFrom() {
        return idUserFrom;
    }

    public String getIdUserTo() {
        return idUserTo;
    }

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getMessageContent() {
        return message;
    }

    public boolean isRead() {
        return "1".equalsIgnoreCase(read);
    }

    public boolean isOur() {
        return isOurMessage;
    }

    /**
     * Any code other than 0 counts as an attachment, including codes that getAttachmentUrl does
     * not map.
     */
    public boolean hasAttachment() {
        return type != TYPE_MESSAGE;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isPdf() {
        return type == TYPE_PDF;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public String getAttachmentOriginalFileName() {
        return attachmentOriginalFileName;
    }

    public void setAttachmentOriginalFileName(String attachmentOriginalFileName) {
        this.attachmentOriginalFileName = attachmentOriginalFileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // This local shadows the field named message, so message.messageId here refers to the
        // other object.
        Message message = (Message)o;

        // messageId must be non-null for equals and hashCode to work. Two parsed copies with the
        // same id compare equal in sets and lists.
        return messageId.equals(message.messageId);
    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }
}
