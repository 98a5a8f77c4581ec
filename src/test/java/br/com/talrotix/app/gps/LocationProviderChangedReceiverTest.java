/*
 * Checks that a change of location providers stops a LocationService that is running in automatic
 * mode. The service is built, started and put into automatic requests directly. Its binder is
 * stored where the shadowed peekService returns it, so the receiver reaches this same instance.
 * Each test flips the GPS and network providers on the shadow LocationManager and calls onReceive
 * by hand with PROVIDERS_CHANGED_ACTION.
 */
package br.com.talrotix.app.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = LocationProviderChangedReceiverTest.ShadowBoundServiceReceiver.class)
public class LocationProviderChangedReceiverTest extends AppTestBase {

    /**
     * Plays Android's peekService, which hands a receiver the binder of a service that is bound.
     */
    @Implements(BroadcastReceiver.class)
    public static class ShadowBoundServiceReceiver extends ShadowBroadcastReceiver {
        /**
         * Static, so it outlives a single test; startAutomaticCalls overwrites it before each one.
         */
        static IBinder sBoundService;

        @Implementation
        protected IBinder peekService(Context context, Intent service) {
            // The same binder is returned whatever intent is asked for.
            return sBoundService;
        }
    }

    private LocationService mService;

    @Before
    public void startAutomaticCalls() {
        openMainActivity();
        mService = Robolectric.buildService(LocationService.class).create().get();
        mService.start();
        mService.startAutomaticRequests();
        ShadowBoundServiceReceiver.sBoundService = mService.onBind(new Intent());
    }

    private void providersChange(boolean gps, boolean network) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        // The receiver is called directly rather than through a broadcast, so it runs
        // synchronously and the assertions can follow at once.
        new LocationProviderChangedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Test
    public void locationTurnedOffStopsTheService() {
        // With GPS still on, the service keeps running; only with both providers off does it stop
        // itself and clear the automatic preference.
        providersChange(true, false);
        assertFalse(shadowOf(mService).isStoppedBySelf());
        assertTrue(PreferencesUtil.isAutomaticLocationServiceEnabled());

        providersChange(false, false);
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertFalse(PreferencesUtil.isAutomaticLocationServiceEnabled());
    }
}
