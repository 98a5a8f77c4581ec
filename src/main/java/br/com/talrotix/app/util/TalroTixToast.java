/*
 * Shows a long toast with the app's custom layout, built from the application context so that any
 * code can call it without an Activity.
 */
package br.com.talrotix.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrotix.app.R;

public class TalroTixToast {

	public static void show(String text) {
		Context context = TalroTixApplication.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the layout parameters on the root of
		// layout_toast are not applied.
		View layout = inflater.inflate(R.layout.layout_toast, null);

		TextView textView = layout.findViewById(R.id.toast_text);
		textView.setText(text);

		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	public static void show(int resId) {
		// Resolves the resource id to its string, then reuses the text overload.
		TalroTixToast.show(TalroTixApplication.getContext().getResources().getString(resId));
	}
}
