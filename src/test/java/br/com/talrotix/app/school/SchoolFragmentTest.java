/*
 * These Robolectric tests cover the school screen inside MainActivity, run against the test server
 * that AppTestBase exposes as `server`. Each test opens the activity through AppTestBase helpers
 * and acts on views by id. It then checks one of three things: the views, the Intent the activity
 * started (read from Robolectric's activity shadow), or the JSON state the server keeps in data().
 * tap and webPageOf work as a chain: a click's started Intent is replayed into a real
 * WebViewActivity, and the URL that activity's WebView loaded becomes the value under test.
 */
package br.com.talrotix.app.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.School;
import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.util.TalroTixApplication;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolFragmentTest extends AppTestBase {

    /**
     * Clicks the view and returns the next Intent the activity started, as recorded by
     * Robolectric's shadow, so each call sees only what the click launched.
     */
    private static Intent tap(MainActivity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup() drives the activity through create, start and resume, so the WebView has already
     * loaded the URL the activity built from the intent; the shadow then reports that URL.
     */
    private static String webPageOf(Intent intent) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheSchoolItsModulesAndOpensTheirPages() {
        MainActivity activity = openMainActivity();
        String token = CredentialProvider.getUserCredential().getAccessToken();
        String server = "http://127.0.0.1:" + AppTestBase.server.getPort() + "/hotsite/";

        assertEquals("Escola Modelo Aurora", textOf(activity, R.id.school_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.module_gps).getVisibility());
        assertEquals(string(R.string.module_chat) + " (3 novas)", textOf(activity, R.id.module_chat));

        Intent sophia = tap(activity, R.id.sophia);
        // The page URL carries the session's access token as a query parameter, which ties the
        // opened page to the logged-in credential.
        assertEquals(server + "API_SOPHIA_CS?access_token=" + token, webPageOf(sophia));

        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) below depends on this call.
        layOut(activity, 3000);
        RecyclerView modules = activity.findViewById(R.id.module_list);
        assertEquals(8, modules.getAdapter().getItemCount());
        click(modules.getChildAt(0));
        Intent mural = shadowOf(activity).getNextStartedActivity();
        assertEquals(server + "mod_mural/index.php?access_token=" + token, webPageOf(mural));
    }

    @Test
    public void withoutStudentsTheSchoolCanBeNotified() {
        // JsonObject.add replaces the existing "alunos" member, so the school loads with an empty
        // student list, which is the case that shows school_no_student.
        server.data().add("alunos", new JsonArray());
        // A controller is needed rather than just the activity, so the test can recreate the
        // screen later.
        ActivityController<MainActivity> controller = openMainScreen();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.school_no_student).getVisibility());

        // The stand-in holds its reply until the screen has turned, so the reply reaches a
        // fragment that has left.
        synchronized (server) {
            click(controller.get(), R.id.school_notify_no_student);
            controller.recreate();
        }

        // The reply only arrives after the synchronized block ends, so the test polls until the
        // success toast shows.
        waitUntil(() -> string(R.string.no_student_notification_sucess).equals(lastToastText()));
        // Exactly one entry means the single click sent a single notification, even with the
        // recreation in between.
        assertEquals(1, server.data().getAsJsonArray("sem_vinculo").size());
    }

    @Test
    public void theSchoolKeepsItsModulesThroughAParcel() {
        openMainActivity();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(TalroTixApplication.getSchoolProvider().getSchoolInfo(), 0);
        // Rewinds the parcel to its start; otherwise the read would begin after the data just
        // written.
        parcel.setDataPosition(0);

        // The three flags must survive the write and read round-trip, so these checks fail if
        // SchoolInfo or School drop those fields when parcelled.
        School school = parcel.<SchoolInfo>readParcelable(SchoolInfo.class.getClassLoader()).getSchool();
        assertTrue(school.getIsAudioEnable());
        assertTrue(school.hasSophiaIntegration());
        assertTrue(school.hasModConferencia());
    }

    @Test
    public void contactsOpenTheirApps() {
        MainActivity activity = openMainActivity();

        Intent map = tap(activity, R.id.school_address);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A geo:0,0?q=… URI asks a map app to search for an address; the expected query joins the
        // address lines with newlines.
        assertEquals("geo", map.getData().getScheme());
        assertEquals("0,0?q=Rua das Flores, n. 120\nCentro\nCampinas - SP\nCep 13010-000",
                map.getData().getSchemeSpecificPart());

        Intent call = tap(activity, R.id.school_phone);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Uri equality compares the string form, so the phone number must match exactly,
        // punctuation included.
        assertEquals(Uri.parse("tel:(19) 3232-0000"), call.getData());

        Intent email = tap(activity, R.id.school_email);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:secretaria@escola-aurora.example"), email.getData());

        Intent site = tap(activity, R.id.school_website);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.escola-aurora.example"), site.getData());
    }
}
