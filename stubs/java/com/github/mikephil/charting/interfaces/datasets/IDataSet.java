// Stand-in for MPAndroidChart (not served by a registry): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    Typeface getValueTypeface();

    /** In pixels. */
    float getValueTextSize();

    boolean isVisible();

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    int getEntryCount();

    /** -1 when the entry is not in the set. */
    int getEntryIndex(T entry);
}
