package chart.render;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base class for axis renderers.
 */
public abstract class AxisRenderer extends Renderer {

    /**
     * the accompanying axis
     */
    protected AxisBase axis;

    protected Paint basePaint;

    /**
     * paint for the grid lines
     */
    protected Paint gridPaint;

    protected Paint axisLinePaint;

    protected Paint outlinePaint;

    /**
     * The paints are created only when a view port handler is given; otherwise they stay null.
     */
    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        this.axis = axis;
        if (this.viewPortHandler != null) {
            basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            gridPaint = new Paint();
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(1f);
            gridPaint.setStyle(Paint.Style.STROKE);
            // An alpha of 90 out of 255 keeps grid lines faint.
            gridPaint.setAlpha(90);

            axisLinePaint = new Paint();
            axisLinePaint.setColor(Color.BLACK);
            axisLinePaint.setStrokeWidth(1f);
            axisLinePaint.setStyle(Paint.Style.STROKE);

            outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outlinePaint.setStyle(Paint.Style.STROKE);
        }
    }



    /**
     * Computes the axis values.
     *
     */
    public void computeAxis(float min, float max, boolean inverted) {

        if (viewPortHandler != null && viewPortHandler.contentWidth() > 10 && !viewPortHandler.isFullyZoomedOutY()) {

            viewPortHandler.contentLeft();
            viewPortHandler.contentTop();

            // no transformer is kept to map the content bounds to values
            throw null;
        }

        computeAxisValues(min, max);
    }

    /**
     * Sets up the axis values. Computes the desired number of labels between the two given extremes.
     *
     */
    protected void computeAxisValues(float min, float max) {

        int labelCount = axis.getLabelCount();
        double range = Math.abs(max - min);

        // Zero labels or an empty or infinite range leave the axis with no entries, and
        // mEntryCount is 0.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {

            axis.mEntries = new float[]{};
            axis.mCenteredEntries = new float[]{};
            axis.mEntryCount = 0;

            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double rawInterval = range / labelCount;
        double interval = Utils.roundToNextSignificant(rawInterval);

        // If granularity is enabled, then do not allow the interval to go below specified granularity.
        if (axis.isGranularityEnabled())
            interval = interval < axis.getGranularity() ? axis.getGranularity() : interval;

        // Normalize interval
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher
            interval = Math.floor(10 * intervalMagnitude);
        }

        // With centering, n starts at 1, giving one extra entry because labels sit between
        // entries.
        int n = axis.isCenterAxisLabelsEnabled() ? 1 : 0;

        // force label count
        if (axis.isForceLabelsEnabled()) {
            // Spacing over labelCount - 1 steps puts the first label at min and the last at max.
            // For 0..100 with 5 labels this gives 0, 25, 50, 75, 100.
            interval = (float) range / (labelCount - 1);
            axis.mEntryCount = labelCount;

            if (axis.mEntries.length < labelCount) {
                // make sure the entries array is large enough
                axis.mEntries = new float[labelCount];
            }

            float v = min;

            for (int i = 0; i < labelCount; i++) {
                axis.mEntries[i] = v;
                v += interval;
            }

            n = labelCount;

            // no forced count
        } else {

            // first is the smallest multiple of interval at or above min. For min 3, max 47 and
            // interval 10, this yields 10, 20, 30, 40.
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval)
                    * interval;

            if (axis.isCenterAxisLabelsEnabled()) {
                // With centering, start one step lower so the half-step offsets still cover the
                // start of the range.
                first -= interval;
            }

            // nextUp nudges last slightly higher so floating-point steps in the loop still reach
            // it.
            double last = interval == 0.0 ? 0.0 : Utils
                    .nextUp(Math.floor(max / interval) * interval);

            if (interval != 0.0) {
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            axis.mEntryCount = n;

            // The array only grows and may be longer than mEntryCount, so readers must stop at
            // mEntryCount.
            if(axis.mEntries.length < n) {
                // make sure the entries array is large enough
                axis.mEntries = new float[n];
            }

            for (int i = 0; i < n; i++) {
                // turns -0.0 into 0.0
                if(first == 0.0)
                    first = 0.0;

                axis.mEntries[i] = (float) first;
                first += interval;
            }
        }

        // set decimals
        if (interval < 1) {
            // An interval of 0.25 needs ceil(0.60) = 1 decimal, and 0.05 needs ceil(1.30) = 2.
            axis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            axis.mDecimals = 0;
        }

        if(axis.isCenterAxisLabelsEnabled()) {

            if(axis.mCenteredEntries.length < n) {
                axis.mCenteredEntries = new float[n];
            }

            // Centered entries sit half an interval above each entry.
            float offset = (float) interval / 2f;

            for (int i = 0; i < n; i++) {
                axis.mCenteredEntries[i] = axis.mEntries[i] + offset;
            }
        }
    }
}
