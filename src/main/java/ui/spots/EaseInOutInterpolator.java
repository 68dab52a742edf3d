/*
 * Maps animation progress through a square-root curve on each half, so motion is fast at both ends
 * and slow near the midpoint.
 */
package ui.spots;

import android.view.animation.Interpolator;

/**
 * Ease in out interpolator.
 */
class EaseInOutInterpolator implements Interpolator {


    private static double exponent = 0.5;


    @Override
    public float getInterpolation(float v) {
        return v < 0.5 ?
                (float) Math.pow(2 * v, exponent) * 0.5f :
                -0.5f * (float) Math.pow(2 * (1 - v), exponent) + 1;
    }

}
