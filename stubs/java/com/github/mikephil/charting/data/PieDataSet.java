// Stand-in for MPAndroidChart (not served by a registry): the slices of a pie with their colours
// and how their values are drawn. Sizes are given in dp and kept in pixels.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet implements IDataSet<PieEntry> {

    /** Where a slice's value is drawn: in the slice, or outside it at the end of a line. */
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.rgb(100, 149, 237));
    private float sliceSpace;
    private float selectionShift = Utils.convertDpToPixel(12f);
    private int valueLineColor = Color.BLACK;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = Utils.convertDpToPixel(12f);
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private ValueFormatter valueFormatter = new ValueFormatter();

    /** label names the set; the legend of this stand-in lists the slices, not the set. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public int getEntryIndex(PieEntry entry) {
        return entries.indexOf(entry);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : entries) {
            sum += Math.abs(e.getValue());
        }
        return sum;
    }

    /** Slices take these colours in turn. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Gap between slices, in dp (at most 20). */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(spaceDp, 20f)));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice moves out, in dp. */
    public void setSelectionShift(float shiftDp) {
        selectionShift = Utils.convertDpToPixel(shiftDp);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }

    public int getValueLineColor() {
        return valueLineColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = Utils.convertDpToPixel(sizeDp);
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Where the value line starts, in percent of the radius. */
    public void setValueLinePart1OffsetPercentage(float percent) {
        valueLinePart1OffsetPercentage = percent;
    }

    public float getValueLinePart1OffsetPercentage() {
        return valueLinePart1OffsetPercentage;
    }

    /** Length of the line's outward part, as a share of the radius. */
    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    /** Length of the line's level part, as a share of the radius. */
    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public Typeface getValueTypeface() {
        return Typeface.DEFAULT;
    }

    /** This stand-in has no switch to hide a set: it is always drawn. */
    @Override
    public boolean isVisible() {
        return true;
    }

    /** This stand-in has no switch for values: they are always drawn. */
    @Override
    public boolean isDrawValuesEnabled() {
        return true;
    }

    /** Entries of this stand-in carry no icons. */
    @Override
    public boolean isDrawIconsEnabled() {
        return false;
    }
}
