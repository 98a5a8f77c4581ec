package br.com.talrotix.app.school;

import android.content.Intent;
import android.net.Uri;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.navigation.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SchoolFragmentTest extends AppTestBase {

    private static Intent tap(MainActivity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactsOpenTheirApps() {
        MainActivity activity = openMainActivity();

        Intent map = tap(activity, R.id.school_address);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        assertEquals("0,0?q=Rua das Flores, n. 120\nCentro\nCampinas - SP\nCep 13010-000",
                map.getData().getSchemeSpecificPart());

        Intent call = tap(activity, R.id.school_phone);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:(19) 3232-0000"), call.getData());

        Intent email = tap(activity, R.id.school_email);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:secretaria@escola-aurora.example"), email.getData());

        Intent site = tap(activity, R.id.school_website);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.escola-aurora.example"), site.getData());
    }
}
