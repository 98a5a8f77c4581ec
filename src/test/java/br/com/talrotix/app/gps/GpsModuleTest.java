/*
 * Drives the GPS module of the main screen against the test server, with Robolectric supplying the
 * permissions, the GPS provider and the process list. Setup arranges all of these and binds the
 * LocationService before tapping the module, so each test starts with the student dialog open.
 * Tests push fixes straight into the service's GpsController, tap a student, and read the
 * "chamadas" array the server has recorded. Wherever the service waits on the clock, the tests
 * advance the main looper and the service's polling looper by hand.
 */
package br.com.talrotix.app.gps;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Process;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.util.PreferencesUtil;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GpsModuleTest extends AppTestBase {

    private static final double SCHOOL_LAT = -22.9056;
    private static final double SCHOOL_LNG = -47.0608;

    private MainActivity mActivity;
    private LocationService mService;

    @Before
    public void openTheGpsModule() {
        mActivity = openMainActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mService = (LocationService) bindAsAndroidWould(new Intent(mActivity, LocationService.class));
        // Android lists the app's own process, here in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                mActivity.getPackageName(), Process.myPid(), new String[]{mActivity.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        // Idling after the click lets the dialog it opens be shown, which tapStudent later reads
        // through ShadowDialog.
        click(mActivity, R.id.module_gps);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Plays the fused location provider: a fix reaches the service's location listener.
     */
    private void deliverFix(double lat, double lng) throws Exception {
        // The field is found by name, so renaming mGpsController in LocationService makes this
        // throw NoSuchFieldException at run time instead of failing to compile.
        Field controller = LocationService.class.getDeclaredField("mGpsController");
        controller.setAccessible(true);
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        ((GpsController) controller.get(mService)).onLocationChanged(location);
    }

    /**
     * Lets the polling thread finish the check that the clock made due, before the test goes on.
     */
    private void idlePollingThread() throws Exception {
        Field handler = LocationService.class.getDeclaredField("mPollingHandler");
        handler.setAccessible(true);
        // Runs only what is already due on that looper, so the main clock has to be advanced
        // first, as the away test does with idleMainLooper.
        shadowOf(((Handler) handler.get(mService)).getLooper()).idle();
    }

    private void tapStudent(int position) {
        ListView students = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position doubles as the row id given to the click listener.
        students.performItemClick(students.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private JsonArray calls() {
        // Read again on every call, so the lambdas given to waitUntil see calls recorded since the
        // last check.
        return server.data().getAsJsonArray("chamadas");
    }

    @Test
    public void nearTheSchoolTheCallIsSentAtOnce() throws Exception {
        // The fix comes before the tap, so the service already holds a nearby location when the
        // student is queued.
        deliverFix(SCHOOL_LAT, SCHOOL_LNG);

        tapStudent(0);

        waitUntil(() -> calls().size() == 1);
        assertEquals("101", calls().get(0).getAsJsonObject().get("id_aluno").getAsString());
        waitUntil(() -> string(R.string.gps_ok, "Ana Souza").equals(lastToastText()));
    }

    @Test
    public void awayTheCallWaitsForTheArrival() throws Exception {
        // A fix far from the school point makes the tap switch to automatic mode instead of
        // sending: the preference is set, a foreground notification is shown and the button is
        // relabelled.
        deliverFix(-23.5505, -46.6333);

        tapStudent(0);

        assertTrue(PreferencesUtil.isAutomaticLocationServiceEnabled());
        assertNotNull(shadowOf(mService).getLastForegroundNotification());
        assertEquals(string(R.string.module_gps_automatic), textOf(mActivity, R.id.module_gps));
        // Eleven seconds on the clock and one polling pass must still send nothing while the
        // device stays away.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        idlePollingThread();
        assertEquals(0, calls().size());

        // The school answers the call only once the service has stopped: the answer still shows
        synchronized (server) {
            // 0.001 degrees of latitude is roughly 111 m, so this fix lies near but not on the
            // school point and must still count as arrival.
            deliverFix(SCHOOL_LAT + 0.001, SCHOOL_LNG);
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            waitUntil(() -> shadowOf(mService).isStoppedBySelf());
        }

        waitUntil(() -> calls().size() == 1);
        waitUntil(() -> string(R.string.gps_ok, "Ana Souza").equals(lastToastText()));
        assertFalse(PreferencesUtil.isAutomaticLocationServiceEnabled());
    }

    @Test
    public void aSecondTapUnqueuesTheStudent() throws Exception {
        deliverFix(-23.5505, -46.6333);
        tapStudent(0);
        assertTrue(PreferencesUtil.isAutomaticLocationServiceEnabled());

        // A second tap on the queued student clears the queue and turns the preference, the
        // service flag and the button label back.
        tapStudent(0);

        assertFalse(PreferencesUtil.isAutomaticLocationServiceEnabled());
        assertFalse(mService.isAutomaticCallsEnabled());
        assertEquals(string(R.string.module_gps), textOf(mActivity, R.id.module_gps));
    }
}
