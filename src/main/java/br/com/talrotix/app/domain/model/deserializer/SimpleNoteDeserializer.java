/*
 * Turns a JSON object holding a "mensagens" array into a SimpleNote array of the same length and
 * order, mapping each entry separately.
 */
package br.com.talrotix.app.domain.model.deserializer;

import br.com.talrotix.app.domain.model.SimpleNote;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SimpleNoteDeserializer implements JsonDeserializer<SimpleNote[]> {
    @Override
    public SimpleNote[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A plain Gson parses each entry, so adapters registered on the calling Gson do not reach
        // the SimpleNote elements.
        final Gson gson = new Gson();
        final JsonArray jsonArray = json.getAsJsonObject().getAsJsonArray("mensagens");
        final int lenght = jsonArray.size();
        final SimpleNote[] notes = new SimpleNote[lenght];
        for (int i = 0; i < lenght; i++) {
            final JsonElement jsonElement = jsonArray.get(i);
            notes[i] = gson.fromJson(jsonElement, SimpleNote.class);
        }
        return notes;
    }
}
