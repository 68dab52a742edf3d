// Stand-in for MPAndroidChart (not served by a registry): the data of a pie chart, one data set;
// the value settings given here go to that set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        dataSet.setValueFormatter(formatter);
    }

    /** In dp. */
    public void setValueTextSize(float sizeDp) {
        dataSet.setValueTextSize(sizeDp);
    }

    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }
}
