/*
 * Tests the forgot-password screen: sending an email shows the server's message as a toast, an
 * empty email is refused, and SimpleServerMessageAdapter reads the message out of a reply that
 * also holds other fields.
 */
package br.com.talrotix.app.login;

import android.widget.EditText;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.SimpleServerMessage;
import br.com.talrotix.app.domain.model.deserializer.SimpleServerMessageAdapter;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ForgotPasswordActivityTest extends AppTestBase {

    private void send(String email) {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.forgot_password_email)).setText(email);
        click(activity, R.id.forgot_password_send);
    }

    @Test
    public void showsTheServersMessage() {
        send(EMAIL);

        waitUntil(() -> ("Enviamos as instruções para " + EMAIL + ".").equals(lastToastText()));
    }

    @Test
    public void theMessageIsReadWhateverElseTheReplyHolds() {
        // The adapter takes txt_esq_senha, ignores status and codigo, strips the HTML tags and
        // capitalizes the first letter, so "enviamos <b>as instruções</b>." becomes "Enviamos as
        // instruções.".
        SimpleServerMessage message = new GsonBuilder()
                .registerTypeAdapter(SimpleServerMessage.class, new SimpleServerMessageAdapter()).create()
                .fromJson("{\"msg_retorno\": {\"status\": \"ok\", \"txt_esq_senha\": \"enviamos <b>as instruções</b>.\", "
                        + "\"codigo\": 1}}", SimpleServerMessage.class);

        assertEquals("Enviamos as instruções.", message.getMessage());
    }

    @Test
    public void emptyEmailShowsTheToast() {
        send("");

        // Asserted without waiting, so the empty check has to run within the click itself.
        assertEquals(string(R.string.should_write_email), lastToastText());
    }
}
