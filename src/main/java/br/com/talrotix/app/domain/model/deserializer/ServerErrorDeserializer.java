/*
 * Maps the "error" string of a server JSON reply onto a ServerError whose type is picked from a
 * fixed set of known codes.
 */
package br.com.talrotix.app.domain.model.deserializer;

import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.model.ServerError.ErrorType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ServerErrorDeserializer implements JsonDeserializer<ServerError> {
    @Override
    public ServerError deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ErrorType type;
        // The value under "error" is read as a string and matched exactly and case-sensitively, so
        // "expired_token" gives EXPIRED_TOKEN while "Expired_Token" or any unlisted code falls to
        // GENERIC_SERVER_ERROR.
        switch (json.getAsJsonObject().get("error").getAsString()) {
            case "invalid_client":
                type = ErrorType.INVALID_CLIENT;
                break;
            case "invalid_token":
                type = ErrorType.INVALID_TOKEN;
                break;
            case "expired_token":
                type = ErrorType.EXPIRED_TOKEN;
                break;
            case "no_internet":
                type = ErrorType.NO_INTERNET_CONNECTION;
                break;
            default:
                type = ErrorType.GENERIC_SERVER_ERROR;
                break;
        }
        return new ServerError(type);
    }
}
