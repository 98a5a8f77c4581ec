/*
 * Answers three device-state questions from system services: whether this app's package runs in a
 * foreground process, whether the keyguard is restricting input, and whether the screen is on.
 * Each method is static and uses only the Context it is given.
 */
package br.com.talrotix.app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import java.util.List;

public class AppUtil {

	/**
	 * Walks the running processes and returns true only when a process at foreground importance
	 * lists this app's package name. A process at a lower importance, such as visible or service,
	 * does not count, and an empty list gives false.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String activeProcess : appProcess.pkgList) {
					if (activeProcess.equals(context.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isDeviceLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// This returns true while the lock screen restricts input.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public static boolean isScreenOn(Context context) {
		// From KITKAT_WATCH (API 20), the screen counts as on if any display is in a state other
		// than off; older versions fall back to PowerManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
			for (Display display : displayManager.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					return true;
				}
			}
			return false;
		} else {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return pm.isScreenOn();
		}
	}
}
