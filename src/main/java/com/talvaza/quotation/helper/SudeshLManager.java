package com.talvaza.quotation.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SudeshLManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public SudeshLManager(Context context, int horizontal, boolean b) {
        super(context, horizontal,b);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-distance pass scales the children right after layout, before any scrolling.
        w1(0, recycler, state);
    }

    // In horizontal orientation, shrinks each child down to 90% the farther it is from the centre.
    @Override
    public int w1(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (l2() == 0) {
            int scrolled = super.w1(dx, recycler, state);
            float min = 0.0f;
            float max = 0.4f;
            float mid = o0() / 2.0f;
            float progressToThreshold = max * mid;
            for (int i = 0; i < J(); i++) {
                View child = I(i);
                float distance = Math.min(progressToThreshold, Math.abs(mid - (T(child) + Q(child)) / 2.0f));
                // Example: o0() = 1080 gives mid 540 and a threshold of 216. A child centred 108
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
