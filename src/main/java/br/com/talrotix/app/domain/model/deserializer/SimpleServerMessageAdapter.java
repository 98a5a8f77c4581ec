/*
 * Reads a server reply as a stream and keeps only the text at msg_retorno.txt_esq_senha, turned
 * from HTML into plain text with its first letter capitalised; writing does nothing.
 */
package br.com.talrotix.app.domain.model.deserializer;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import br.com.talrotix.app.domain.model.SimpleServerMessage;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SimpleServerMessageAdapter extends TypeAdapter<SimpleServerMessage> {
    @Override
    public void write(JsonWriter out, SimpleServerMessage value) throws IOException {
        // NOT USED
    }

    @Override
    public SimpleServerMessage read(JsonReader in) throws IOException {
        final SimpleServerMessage simpleServerMessage = new SimpleServerMessage();
        // Every other top-level member is skipped whole, and each beginObject is paired with an
        // endObject so the reader finishes past the whole reply object.
        in.beginObject();
        while (in.hasNext()) {
            final String name = in.nextName();
            if ("msg_retorno".equalsIgnoreCase(name)) {
                in.beginObject();
                // Every inner name is read, and all but txt_esq_senha are skipped.
                while (in.hasNext()) {
                    final String innerName = in.nextName();
                    if ("txt_esq_senha".equalsIgnoreCase(innerName)) {
                        // An empty or missing text leaves the message unset, and if msg_retorno
                        // appears more than once the last non-empty text overwrites the earlier
                        // ones.
                        final String serverMessage = in.nextString();
                        if (!TextUtils.isEmpty(serverMessage)) {
                            final Spanned spannedMessage = Html.fromHtml(serverMessage);
                            String message = spannedMessage.toString();
                            // Only the first character is upper-cased, so "<b>nova</b> senha
                            // enviada" renders to "nova senha enviada" and is stored as "Nova
                            // senha enviada".
                            final String firstLetter = message.substring(0, 1);
                            message = message.substring(1);
                            message = firstLetter.toUpperCase() + message;
                            simpleServerMessage.setMessage(message);
                        }
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        return simpleServerMessage;
    }
}
