/*
 * Covers the login screen against the test server. A good login stores the credential and starts
 * MainActivity, which then loads the school name. An empty field or a wrong password leaves the
 * user logged out, and the about link opens a view intent. The login helper fills both fields and
 * clicks, returning before any reply arrives, so tests wait for what the reply causes.
 */
package br.com.talrotix.app.login;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.navigation.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        click(activity, R.id.login_button);
        return activity;
    }

    @Test
    public void goodLoginStoresTheCredentialAndShowsTheSchoolPage() {
        LoginActivity activity = login(EMAIL, PASSWORD);

        // The started intent is then used to build MainActivity, so the school page is checked
        // with the same extras that login sent.
        Intent main = waitForStartedActivity(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(CredentialProvider.isUserLogged());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView schoolName = mainActivity.findViewById(R.id.school_name);
        waitUntil(() -> "Escola Modelo Aurora".equals(schoolName.getText().toString()));
    }

    @Test
    public void emptyFieldShowsTheToastAndSendsNothing() {
        LoginActivity activity = login(EMAIL, "");

        // Checked at once, with no wait: an empty password is refused before any request, so no
        // credential exists and no activity is started.
        assertEquals(string(R.string.no_login_credentials), lastToastText());
        assertNull(CredentialProvider.getUserCredential());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServerError() {
        // The wrong password does reach the server, and its error is shown as
        // error_invalid_client.
        login(EMAIL, "errada");

        waitUntil(() -> string(R.string.error_invalid_client).equals(lastToastText()));
        assertFalse(CredentialProvider.isUserLogged());
    }

    @Test
    public void aboutOpensTheAboutAddress() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.login_about);

        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(Uri.parse(string(R.string.about_url)), about.getData());
    }
}
