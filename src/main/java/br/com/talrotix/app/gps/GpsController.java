/*
 * Tracks the device position through the fused location provider and keeps a flag telling whether
 * the latest fix lies within a set distance of a stored reference point. The constructor registers
 * this object as the Google API client's callbacks and prepares a high-accuracy request every 5
 * seconds. startService connects, onConnected subscribes to updates, and each onLocationChanged
 * recomputes the distance and the flag, which hasMinDistanceToEnable reads. The latitude,
 * longitude and threshold setters should be called before fixes arrive, because every fix reads
 * them.
 */
package br.com.talrotix.app.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import br.com.talrotix.app.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GpsController implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Both intervals are in milliseconds; with the fastest interval equal to the normal one, fixes
     * are not delivered more often than every 5 seconds.
     */
    private static final long INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 5000;

    private GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    /**
     * Threshold in meters, matching the unit of Location.distanceTo; with the default of 0 only a
     * zero distance sets the flag.
     */
    private long mMinDistance = 0;

    /**
     * Reference coordinates in degrees; they stay at 0,0 until setLat and setLng are called.
     */
    private float lat = 0f;
    private float lng = 0f;

    /**
     * Starts false and stays false until the first fix arrives.
     */
    private boolean hasMinimalDistance;
    private Context context;

    public GpsController(Context context) {
        this.context = context;

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        hasMinimalDistance = false;

        createLocationRequest();
    }

    public void setMinDistanceToEnableModule(long minDistance) {
        this.mMinDistance = minDistance;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void startService() {
        // Connecting is asynchronous; location updates begin only later, in onConnected.
        mGoogleApiClient.connect();
    }

    public void stopService() {
        // After disconnecting no more fixes arrive, and the flag keeps its last value.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {

        Location schoolLocation = new Location("School");
        schoolLocation.setLatitude(lat);
        schoolLocation.setLongitude(lng);

        // Distance in meters; for example a fix 120 m away with a threshold of 100 clears the
        // flag, while one 80 m away sets it.
        float distance = schoolLocation.distanceTo(location);

        // The boundary is inclusive, so a distance exactly equal to the threshold counts as close
        // enough.
        if (distance <= mMinDistance) {
            hasMinimalDistance = true;
        } else {
            hasMinimalDistance = false;
        }

        Log.d("GpsController", "SchoolLat=" + lat + " schoolLng=" + lng);
        Log.d("GpsController", "UserLat=" + location.getLatitude() + " UserLng=" + location.getLongitude());
        Log.d("GpsController", "Distance to School=" + distance + " minDistance=" + mMinDistance);
    }

    public boolean hasMinDistanceToEnable() {
        return hasMinimalDistance;
    }

    /**
     * A suspended or failed connection is not handled here, so the flag keeps whatever value it
     * last had.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
