// Stand-in for MPAndroidChart (not served by a registry): the data set of charts with axes; no
// member beyond IDataSet is called.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
}
