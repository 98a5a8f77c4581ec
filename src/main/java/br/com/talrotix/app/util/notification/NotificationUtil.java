/*
 * Builds the app's notifications on one channel, each of which opens the splash screen when
 * tapped, and keeps a preference flag for showing a notification dialog. Every notification path
 * goes through getBuilder for the text and tap action, and through getManager, which makes sure
 * the channel exists on Android 8 and later.
 */
package br.com.talrotix.app.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.talrotix.app.R;
import br.com.talrotix.app.util.TalroTixApplication;
import br.com.talrotix.app.welcome.SplashActivity;

/**
 * Notifications of the app; a tap on any of them opens the app.
 */
public class NotificationUtil {

	private static final String CHANNEL_ID = "talrotix";
	private static final String GROUP = "talrotix_messages";
	private static final String PREFERENCES = "notification";
	private static final String KEY_SHOW_DIALOG = "show_notification_dialog";

	public static void createNotification(String message) {
		Notification notification = getBuilder(message).setGroup(GROUP).setAutoCancel(true).build();
		// Using the current time as the id keeps each grouped message as its own notification
		// instead of replacing the previous one.
		getManager().notify((int) System.currentTimeMillis(), notification);
	}

	public static void createNotGroupedNotification(int id, String message) {
		// A fixed id from the caller replaces any earlier notification posted with the same id.
		getManager().notify(id, getBuilder(message).setAutoCancel(true).build());
	}

	public static Notification getOngoingNotification(String message) {
		// Returned without being posted, for the caller to show.
		return getBuilder(message).setOngoing(true).build();
	}

	/**
	 * True until cleared with the method below.
	 */
	public static boolean shouldShowNotificationDialog(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_DIALOG, true);
	}

	public static void shouldShowNotificationDialog(Context context, boolean show) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_DIALOG, show).apply();
	}

	private static NotificationCompat.Builder getBuilder(String message) {
		Context context = TalroTixApplication.getContext();
		Intent intent = new Intent(context, SplashActivity.class);
		// A tap clears the app's task and starts again from the splash screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Immutable, since recent Android versions require a mutability flag on pending intents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.menu_home)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(pendingIntent);
	}

	private static NotificationManager getManager() {
		NotificationManager manager = (NotificationManager) TalroTixApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = TalroTixApplication.getContext().getString(R.string.app_name);
			// Creating a channel that already exists does not reset it, so this can run on every
			// call.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
		}
		return manager;
	}
}
