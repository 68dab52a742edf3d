package ui.spots;

import android.content.Context;
import android.view.View;

/**
 * Spot
 */
class SpotView extends View {


    private int spacing;


    /**
     * Constructor
     *
     * @param context A context
     */
    public SpotView(Context context) {
        super(context);
    }

    /**
     * Set spacing between spots
     *
     * @param space Spacing in pixels
     */
    public void setSpacing(int space) {
        spacing = space;
    }

    /**
     * Set x position factor. This value will be multiplied with the spacing.
     *
     * @param factor X position factor
     */
    public void setXFactor(float factor) {
        setX(spacing * factor);
    }

}
