/*
 * Tests the settings screen reached through the drawer: refused password changes, a password
 * change whose reply arrives after the activity is recreated, and logout. openMainScreen gives
 * back the controller, which is kept so a test can recreate the activity while a request is under
 * way.
 */
package br.com.talrotix.app.config;

import android.widget.EditText;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.util.Security;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void openConfig() {
        mController = openMainScreen();
        mActivity = mController.get();
        openDrawerItem(mActivity, string(R.string.menu_config));
    }

    private void changePassword(String password, String confirmation) {
        ((EditText) mActivity.findViewById(R.id.config_password)).setText(password);
        ((EditText) mActivity.findViewById(R.id.config_password_confirm)).setText(confirmation);
        click(mActivity, R.id.config_change_password);
    }

    @Test
    public void shortOrUnequalPasswordsAreRefused() {
        // Four characters are refused for length, and five characters that differ are refused as
        // unequal. The server's stored password stays the encrypted original, so neither attempt
        // reached the server.
        changePassword("abcd", "abcd");
        assertEquals(string(R.string.invalid_password_length), lastToastText());

        changePassword("abcde", "abcdf");
        assertEquals(string(R.string.invalid_password_not_the_same), lastToastText());
        assertEquals(Security.encryptPassword(PASSWORD), server.data().getAsJsonObject("usuario").get("senha").getAsString());
    }

    @Test
    public void theNewPasswordIsTheOneThatLogsIn() {
        // The stand-in holds its reply until the screen has turned, so the reply reaches a
        // fragment that has left.
        synchronized (server) {
            changePassword("novasenha", "novasenha");
            // The recreation happens while the server's monitor is still held, so the
            // password_changed toast is awaited only after the new activity exists.
            mController.recreate();
        }
        waitUntil(() -> string(R.string.password_changed).equals(lastToastText()));

        // The server must hold the encrypted new password, and logging in with it must succeed.
        assertEquals(Security.encryptPassword("novasenha"), server.data().getAsJsonObject("usuario").get("senha").getAsString());
        logIn("novasenha");
    }

    @Test
    public void logoutClearsTheCredential() {
        // The credential is cleared and the activity finishes at once after the click, with no
        // wait.
        click(mActivity, R.id.config_logout);

        assertNull(CredentialProvider.getUserCredential());
        assertTrue(mActivity.isFinishing());
    }
}
