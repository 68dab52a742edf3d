// Stand-in for MPAndroidChart (not served by a registry): turns a value drawn on a chart into its
// text. Subclasses override getFormattedValue.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
