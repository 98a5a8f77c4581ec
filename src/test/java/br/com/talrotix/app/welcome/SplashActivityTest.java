/*
 * These tests check where SplashActivity sends the user, using waitForStartedActivity to read the
 * activity it launches. With no credential, or with an expired one, it goes to LoginActivity;
 * after logIn() it goes to MainActivity once the school is in the application's school provider.
 * The last test chains splash, login, main and a second splash, to show that a fresh login is
 * stored and still holds on the next launch.
 */
package br.com.talrotix.app.welcome;

import android.content.Intent;
import android.widget.EditText;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.login.LoginActivity;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.util.TalroTixApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void loggedOutUserGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // No logIn() runs first here, so the splash must send the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void loggedUserGoesToMainOnceTheSchoolIsLoaded() {
        logIn();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The provider is read after navigation, so this confirms the splash had loaded the school
        // before moving on.
        assertEquals("Escola Modelo Aurora",
                TalroTixApplication.getSchoolProvider().getSchoolInfo().getSchool().getSchoolName());
    }

    @Test
    public void loginAfterAnExpiredCredentialLastsToTheNextLaunch() {
        logIn();
        // The stored token ran out while the app was closed.
        Credential.executeQuery("UPDATE CREDENTIAL SET UPDATED_AT = ?",
                String.valueOf(System.currentTimeMillis() - 7200 * 1000L));

        // UPDATED_AT now lies 7200 × 1000 = 7,200,000 ms in the past, and the splash must take the
        // login route instead of going to MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent loginIntent = waitForStartedActivity(splash);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The Intent the splash started is reused to build LoginActivity, so any extras the splash
        // set reach the login screen as they would in the app.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        click(login, R.id.login_button);
        assertEquals(MainActivity.class.getName(), waitForStartedActivity(login).getComponent().getClassName());

        // A new splash with no further setup must reach MainActivity, so the login above must have
        // stored a credential with a fresh timestamp.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStartedActivity(again).getComponent().getClassName());
    }
}
