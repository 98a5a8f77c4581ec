/*
 * A centered loading dialog that the user cannot cancel, showing a rotating spinner image over a
 * fixed center image. It keeps only a weak reference to its activity, and show does nothing once
 * that activity is finishing. When the dialog is cancelled, it shows a toast, cancels all
 * AsyncHttpClientNetworkApi requests on a background thread and then calls the optional
 * TalroTixDialogListener.
 */
package br.com.talrotix.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import br.com.talrotix.app.R;
import br.com.talrotix.app.network.AsyncHttpClientNetworkApi;

import java.lang.ref.WeakReference;

public class TalroTixDialog extends Dialog {

	private ImageView mSpinner;
	private WeakReference<Activity> mActivity;

	private TalroTixDialogListener mListener;

	public interface TalroTixDialogListener {
		public void onCancel();
	}

	public void setTalroTixDialogListener(TalroTixDialogListener listener) {
		this.mListener = listener;
	}

	public TalroTixDialog(final Activity activity) {
		super(activity, R.style.TransparentProgressDialog);
		this.mActivity = new WeakReference<Activity>(activity);

		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		wlmp.gravity = Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(wlmp);
		// Back-key and outside-touch cancelling are off, so the cancel listener below runs only
		// when code calls cancel().
		setCancelable(false);

		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// The activity is read through the weak reference, so this needs the activity to
				// still be alive when the dialog is cancelled.
				TalroTixToast.show(mActivity.get().getString(R.string.cancel_request));
				// The requests are cancelled on a new thread so the UI thread is not blocked. The
				// listener may therefore run before the requests are actually cancelled.
				new Thread() {
					public void run() {
						AsyncHttpClientNetworkApi.cancelAllRequests();
					}
				}.start();
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});

		RelativeLayout layout = new RelativeLayout(activity);
		LayoutParams rr = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rr.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mSpinner = new ImageView(activity);
		mSpinner.setImageResource(R.drawable.spinner);

		LayoutParams rrSpinnerCenter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rrSpinnerCenter.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ImageView spinnerCenter = new ImageView(activity);
		spinnerCenter.setImageResource(R.drawable.spinner_center);

		// The spinner is added first so that the center image is drawn on top of it.
		layout.addView(mSpinner, rr);
		layout.addView(spinnerCenter, rrSpinnerCenter);
		addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void show() {
		if (!this.mActivity.get().isFinishing()) {
			super.show();
			// The spinner starts rotating only once the dialog is actually shown.
			AnimationUtil.getInstance().animateView(mSpinner, R.anim.spinner);
		}
	}

}
