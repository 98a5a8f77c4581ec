/*
 * Sends each debug message to Crashlytics as a "tag:text" log line and also to logcat when DEBUG
 * is true, and records exceptions in Crashlytics.
 */
package br.com.talrotix.app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Log {

	private static boolean DEBUG;
	
	public static void d(String tag, String logText) {
        FirebaseCrashlytics.getInstance().log(tag + ":" + logText);
		if (DEBUG) {
			android.util.Log.d(tag, logText);
        }
    }

    public static void logException(Exception exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
	}

}
