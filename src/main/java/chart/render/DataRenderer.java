package chart.render;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer extends ChartRenderer {

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        new Helper();
    }

    /**
     * Checks if the provided entry object is in bounds for drawing considering the current animation phase.
     *
     */
    protected boolean isWithinBounds(Entry e, IBarLineScatterCandleBubbleDataSet dataSet) {

        // A null entry is never in bounds.
        if (e == null)
            return false;

        float phaseX = animator.getPhaseX();

        // Entries are drawn only while their index is below the entry count times phaseX. With 10
        // entries at phase 0.5, indices 0 to 4 are drawn.
        return !(dataSet.getEntryIndex(e) >= dataSet.getEntryCount() * phaseX);
    }

    /**
     * Returns true if the DataSet values should be drawn, false if not.
     *
     */
    protected boolean isDataSetVisible(IDataSet dataSet) {
        // Requires the set to be visible and to draw values, icons or both.
        return dataSet.isVisible() &&
                (dataSet.isDrawValuesEnabled() || dataSet.isDrawIconsEnabled());
    }

    protected class Helper {
    }
}
