/*
 * Plays a view animation loaded from an animation resource, optionally with a custom interpolator,
 * and reports the end of the animation to a caller's callback. getInstance lazily creates one
 * shared instance, which holds no state and only groups the two animateView overloads. The short
 * overload passes null for both the interpolator and the listener.
 */
package br.com.talrotix.app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimationUtil {

	private static AnimationUtil instance;

	private AnimationUtil() {

	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	public void animateView(View view, int animationId) {
		animateView(view, animationId, null, null);
	}

	/**
	 * A null interpolator keeps whatever the resource defines, and a null listener means the end
	 * of the animation is ignored.
	 */
	public void animateView(View view, int animationId, Interpolator interpolator, final OnAnimationListener animationListener) {
		// Loads through the application context, so TalroTixApplication.onCreate must have run
		// before any animation is started.
		Animation animation = AnimationUtils.loadAnimation(TalroTixApplication.getContext(), animationId);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animationListener != null) {
					animationListener.onAnimationEnd();
				}
			}
		});
		view.startAnimation(animation);
	}

	public interface OnAnimationListener {
		public void onAnimationEnd();
	}
}
