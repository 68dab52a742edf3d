package ui.spots;

import android.content.Context;
import android.view.View;

/**
 * Spot
 */
class SpotView extends View {


    private int progressWidth;


    /**
     * Constructor
     *
     * @param context A context
     */
    public SpotView(Context context) {
        super(context);
    }

    /**
     * Set the width of the track the spot moves across
     *
     * @param width Width in pixels
     */
    public void setProgressWidth(int width) {
        progressWidth = width;
    }

    /**
     * Set x position factor. This value will be multiplied with the progress width.
     *
     * @param factor X position factor
     */
    public void setXFactor(float factor) {
        setX(progressWidth * factor);
    }

}
