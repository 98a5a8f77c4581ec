/*
 * Stores and reads one boolean, whether automatic location is enabled, in a private
 * shared-preferences file. The same constant names both the file and the key.
 */
package br.com.talrotix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	private static final String AUTO_LOCATION_PREFERENCE = "autolocation";

	public static void setAutomaticLocationServiceEnabled(boolean enabled) {
		SharedPreferences shared = TalroTixApplication.getContext().getSharedPreferences(AUTO_LOCATION_PREFERENCE, Context.MODE_PRIVATE);
		// apply writes to disk in the background, but it updates the in-memory value at once, so a
		// read right after this sees the new value.
		shared.edit().putBoolean(AUTO_LOCATION_PREFERENCE, enabled).apply();
	}

	public static boolean isAutomaticLocationServiceEnabled() {
		SharedPreferences shared = TalroTixApplication.getContext().getSharedPreferences(AUTO_LOCATION_PREFERENCE, Context.MODE_PRIVATE);
		// Gives false until the value has been set.
		return shared.getBoolean(AUTO_LOCATION_PREFERENCE, false);
	}
	
}
