// Stand-in for MPAndroidChart (not served by a registry): an axis's settings and the label values
// an axis renderer computes into it. A concrete axis sets the protected settings.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /** Label values; only the first mEntryCount are valid. */
    public float[] mEntries = new float[]{};
    /** Label values moved half an interval up, for centred labels. */
    public float[] mCenteredEntries = new float[]{};
    public int mEntryCount;
    /** Decimal digits the labels need. */
    public int mDecimals;

    protected int labelCount = 6;
    protected boolean granularityEnabled;
    protected float granularity = 1f;
    protected boolean centerAxisLabels;
    protected boolean forceLabels;

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
