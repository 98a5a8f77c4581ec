/*
 * Turns dp into pixels by screen density: at 480 dpi the factor is 480/160, so 10 dp gives 30 px.
 */
package br.com.talrotix.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UnitConverter {

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
}
