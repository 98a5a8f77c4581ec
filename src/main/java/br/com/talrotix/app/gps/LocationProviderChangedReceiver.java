/*
 * Handles a broadcast, whose action is logged, by checking whether the GPS or network location
 * provider is enabled. When neither is enabled, it stops LocationService if the service is
 * currently bound. It reaches the service through peekService, which never starts it.
 */
package br.com.talrotix.app.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import br.com.talrotix.app.util.Log;

public class LocationProviderChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received " + intent.getAction());

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider being enabled is enough to leave the service running.
        boolean anyLocationProviderEnabled = isGpsProviderEnabled | isNetworkProviderEnabled;

        Log.d(TAG, "anyLocationProviderEnabled " + anyLocationProviderEnabled);

        if (!anyLocationProviderEnabled) {
            stopLocationServiceIfRunning(context);
        }
    }

    private void stopLocationServiceIfRunning(Context context) {
        Log.d(TAG, "Stopping location service if running");

        // peekService returns a binder only for a service that is already bound and returns null
        // otherwise, so a service that is not running is not created here.
        IBinder binder = peekService(context, getServiceIntent(context));

        if (binder != null) {
            LocationService.LocalBinder service = (LocationService.LocalBinder) binder;
            // stop clears the selected students, ends automatic mode, disconnects GPS and calls
            // stopSelf.
            service.getService().stop();

            Log.d(TAG, "Stopped");
        } else {
            Log.d(TAG, "Binder null");
        }
    }

    private static Intent getServiceIntent(Context context) {
        return new Intent(context, LocationService.class);
    }
}
