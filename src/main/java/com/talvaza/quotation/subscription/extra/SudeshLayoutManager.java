/*
 * Scales each child of a horizontal list by its distance from the list's centre, and redoes this
 * after every layout pass and every horizontal scroll.
 */
package com.talvaza.quotation.subscription.extra;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SudeshLayoutManager extends LinearLayoutManager {

    public SudeshLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero scroll moves nothing but still runs the scaling loop, so children that were just
        // laid out get scaled before any scroll happens.
        scrollHorizontallyBy(0,recycler,state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A vertical list reports no horizontal scroll and gets no scaling.
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2f;
            float d0 = 0.8f * midpoint;
            // Children shrink up to 30% the farther they are from the centre
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
                // d is capped at d0. Example: width 1000 gives midpoint 500 and d0 400; a child
                // centred at 700 gets d 200 and scale 0.85; a child centred at 100 or farther out
                // gets 0.7.
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                float scale = ((-0.3f) * (d - 0)) / (d0 - 0) + 1f;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        }
        return 0;
    }
}
