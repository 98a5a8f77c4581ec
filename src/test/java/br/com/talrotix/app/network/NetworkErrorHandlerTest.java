/*
 * Checks that an expired token on a request, here a password change from the config screen, sends
 * the user to LoginActivity flagged with AUTH_ERROR_KEY and shows the error_expired_token toast.
 * The logout is asserted only after LoginActivity is set up from that intent, so it may happen
 * either in the error path or when the login screen starts.
 */
package br.com.talrotix.app.network;

import android.content.Intent;
import android.widget.EditText;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.login.LoginActivity;
import br.com.talrotix.app.navigation.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkErrorHandlerTest extends AppTestBase {

    @Test
    public void anExpiredTokenSendsTheUserBackToLogin() {
        MainActivity main = openMainActivity();
        // Tokens expire only after the main activity has opened, so the password change is the
        // request that meets the error.
        server.expireTokens();

        openDrawerItem(main, string(R.string.menu_config));
        ((EditText) main.findViewById(R.id.config_password)).setText("novasenha");
        ((EditText) main.findViewById(R.id.config_password_confirm)).setText("novasenha");
        click(main, R.id.config_change_password);

        Intent login = waitForStartedActivity(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.AUTH_ERROR_KEY, false));
        assertEquals(string(R.string.error_expired_token), lastToastText());

        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertFalse(CredentialProvider.isUserLogged());
    }
}
