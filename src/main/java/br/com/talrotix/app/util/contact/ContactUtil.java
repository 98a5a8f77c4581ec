/*
 * Each method wraps its argument in a view, dial or send intent and starts whichever app handles
 * it.
 */
package br.com.talrotix.app.util.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a school contact to the app the device has for it.
 */
public class ContactUtil {

	public static void openWebsite(Context context, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startNavigation(Context context, String address) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}

	public static void makeCall(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void sendEmail(Context context, String email) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}

	private static void start(Context context, Intent intent) {
		// NEW_TASK lets a context that is not an activity start the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
