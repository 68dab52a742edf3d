package com.talvaza.quotation.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SudeshLManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public SudeshLManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation,reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-distance pass scales the children right after layout, before any scrolling.
        scrollHorizontallyBy(0, recycler, state);
    }

    // In horizontal orientation, shrinks each child down to 90% the farther it is from the centre.
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float min = 0.0f;
            float max = 0.4f;
            float mid = getWidth() / 2.0f;
            float progressToThreshold = max * mid;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float distance = Math.min(progressToThreshold, Math.abs(mid - (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f));
                // Example: getWidth() = 1080 gives mid 540 and a threshold of 216. A child centred 108
                // px from mid gets 1 - 0.1 × 108/216 = 0.95, and one 216 px or more away stays at
                // 0.9.
                float scale = 1.0f + (0.9f - 1.0f) * (distance - min) / (progressToThreshold - min);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            // The base method is not called here, so nothing moves.
            return 0;
        }
    }

}
