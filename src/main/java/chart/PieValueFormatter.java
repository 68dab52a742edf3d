package chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Shows a pie slice's value as a percentage with one decimal, e.g. "66.7 %".
 */
public class PieValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return new DecimalFormat("###,###,##0.0").format(value) + " %";
    }
}
