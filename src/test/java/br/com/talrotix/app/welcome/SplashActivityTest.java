package br.com.talrotix.app.welcome;

import android.content.Intent;

import br.com.talrotix.app.AppTestBase;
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

        assertEquals(LoginActivity.class.getName(), waitForStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void loggedUserGoesToMainOnceTheSchoolIsLoaded() {
        logIn();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Escola Modelo Aurora",
                TalroTixApplication.getSchoolProvider().getSchoolInfo().getSchool().getSchoolName());
    }
}
