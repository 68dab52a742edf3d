// Stand-in for MPAndroidChart (not served by a registry): the content area of a chart, inside its
// offsets; the chart sets it on every layout.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }

    /** The charts of this stand-in do not zoom, so they are always fully zoomed out. */
    public boolean isFullyZoomedOutY() {
        return true;
    }
}
