/*
 * Reports location as available when either the GPS provider or the network provider is enabled.
 */
package br.com.talrotix.app.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

	public static boolean isLocationEnabled() {
		LocationManager lm = (LocationManager) TalroTixApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		// Each provider is checked in its own try, so an exception from one leaves that flag false
		// without hiding the other's result.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) { }
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) { }
		return gps_enabled || network_enabled;
	}

}
