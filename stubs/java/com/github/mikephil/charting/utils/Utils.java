// Stand-in for MPAndroidChart (not served by a registry): the number and size helpers the chart
// code calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /** Rounds to one significant digit: 0.0123 gives 0.01, 4567 gives 5000. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0f;
        }
        int digits = (int) Math.ceil(Math.log10(number < 0 ? -number : number));
        double scale = Math.pow(10, 1 - digits);
        return (float) (Math.round(number * scale) / scale);
    }

    /** The next double above d (d itself for positive infinity and NaN). */
    public static double nextUp(double d) {
        return Math.nextUp(d);
    }

    /** Converts density-independent pixels to pixels of this device's screen. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
