// Stand-in for MPAndroidChart (not served by a registry): a pie chart view. It draws one slice per
// entry of its data (angle from the value's share of the total), the hole with the centre text,
// entry labels, values (inside, or outside on a line), and the legend; a drag turns it, a tap
// highlights a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike the library's PieChart, whose chart base class is a ViewGroup, this stub is a plain View
 * and keeps all drawing and touch handling in this one class.
 */
public class PieChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private PieData data;
    /**
     * The description is kept but never drawn here; the real chart draws its description text in a
     * corner of the view when the description is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ChartAnimator animator = new ChartAnimator(a -> invalidate());
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final float[] extraOffsets = new float[4];
    private Highlight[] highlighted;

    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private int entryLabelColor = Color.WHITE;
    private int centerTextColor = Color.BLACK;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float centerTextSize = Utils.convertDpToPixel(12f);
    private float rotationAngle = 270f;
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();
    private float downX, downY, lastTouchAngle, angularVelocity;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Values are drawn as their percentage of the total. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    /** Room kept free around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** 0..1: how much of its speed a turned chart keeps per frame after the finger lifts. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** 0..255. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextSize = Utils.convertDpToPixel(sizeDp);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** null or empty clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Grows the slices from nothing to their angles in durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animator.animateY(durationMillis, easing);
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getEntryCount() > 0
                && data.getDataSet().getYValueSum() > 0f;
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && (int) h.getX() == index && h.getDataSetIndex() == 0) {
                return true;
            }
        }
        return false;
    }

    /** Sets the content area and the square the pie is drawn in. */
    private void computeCircleBox(PieDataSet set) {
        float left = getPaddingLeft() + Utils.convertDpToPixel(extraOffsets[0]);
        float top = getPaddingTop() + Utils.convertDpToPixel(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - Utils.convertDpToPixel(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - Utils.convertDpToPixel(extraOffsets[3]);
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            float[] size = legendSize(set);
            boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                left += size[0];
            } else if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                right -= size[0];
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += size[1];
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom -= size[1];
            }
        }
        viewPortHandler.setContent(left, top, right, bottom);
        float outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                ? 1f + set.getValueLinePart1Length() : 1f;
        float width = viewPortHandler.contentWidth();
        float height = viewPortHandler.contentHeight();
        float radius = Math.max(0f, (Math.min(width, height) / 2f - set.getSelectionShift()) / outside);
        float cx = viewPortHandler.contentLeft() + width / 2f;
        float cy = viewPortHandler.contentTop() + height / 2f;
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data text is shown here also for a data set with no entries or a zero sum. The
        // library's chart shows it only when no data object is set at all.
        if (!hasData()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(Utils.convertDpToPixel(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        computeCircleBox(set);
        float radius = circleBox.width() / 2f;
        float cx = circleBox.centerX();
        float cy = circleBox.centerY();
        float total = set.getYValueSum();
        float phase = animator.getPhaseY();
        float holePx = drawHole ? radius * holeRadius / 100f : 0f;

        // slices
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phase;
            if (sweep > 0f) {
                float gap = radius > 0f ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
                RectF box = new RectF(circleBox);
                if (isHighlighted(i)) {
                    box.inset(-set.getSelectionShift(), -set.getSelectionShift());
                }
                paint.setColor(set.getColor(i));
                canvas.drawArc(box, angle + gap / 2f, Math.max(0f, sweep - gap), true, paint);
            }
            angle += sweep;
        }

        // hole and the see-through ring around it
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holePx, paint);
        }

        drawLabelsAndValues(canvas, set, cx, cy, radius, holePx, total, phase);

        if (drawCenterText && centerText.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Lines are split only at newlines and drawn from toString(), so the spans of a styled
            // centre text (colour, size, style) are lost and long lines are not wrapped. The
            // library lays the centre text out with a StaticLayout inside the hole, which keeps
            // spans and wraps lines to fit.
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, set);
        }
    }

    private void drawLabelsAndValues(Canvas canvas, PieDataSet set, float cx, float cy, float radius,
                                     float holePx, float total, float phase) {
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float middle = (radius + holePx) / 2f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(set.getValueTextSize());
        paint.setTypeface(set.getValueTypeface());
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float shown = usePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
            String value = set.getValueFormatter().getFormattedValue(shown);
            boolean label = drawEntryLabels && entry.getLabel() != null;
            if (label) {
                paint.setColor(entryLabelColor);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(entry.getLabel(), cx + middle * cos, cy + middle * sin, paint);
            }
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            if (outside) {
                float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float bend = radius * (1f + set.getValueLinePart1Length());
                float x1 = cx + bend * cos;
                float y1 = cy + bend * sin;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                paint.setColor(set.getValueLineColor());
                paint.setStrokeWidth(Utils.convertDpToPixel(1f));
                canvas.drawLine(cx + start * cos, cy + start * sin, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(value, x2, y1, paint);
            } else {
                paint.setColor(set.getValueTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                float y = cy + middle * sin + (label ? paint.getFontSpacing() : 0f);
                canvas.drawText(value, cx + middle * cos, y, paint);
            }
        }
    }

    /** Width and height of the legend: one row per slice (vertical) or one line (horizontal). */
    private float[] legendSize(PieDataSet set) {
        paint.setTextSize(Utils.convertDpToPixel(11f));
        float square = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(6f);
        float line = paint.getFontSpacing();
        float width = 0f;
        float height = 0f;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String text = set.getEntryForIndex(i).getLabel();
            float w = square + gap + paint.measureText(text == null ? "" : text) + gap;
            if (vertical) {
                width = Math.max(width, w);
                height += line;
            } else {
                width += w;
                height = line;
            }
        }
        return new float[]{width, height};
    }

    private void drawLegend(Canvas canvas, PieDataSet set) {
        float[] size = legendSize(set);
        float square = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(6f);
        float line = paint.getFontSpacing();
        float x;
        switch (legend.getHorizontalAlignment()) {
            case LEFT: x = getPaddingLeft(); break;
            case RIGHT: x = getWidth() - getPaddingRight() - size[0]; break;
            default: x = (getWidth() - size[0]) / 2f;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP: y = getPaddingTop(); break;
            case BOTTOM: y = getHeight() - getPaddingBottom() - size[1]; break;
            default: y = (getHeight() - size[1]) / 2f;
        }
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < set.getEntryCount(); i++) {
            String text = set.getEntryForIndex(i).getLabel();
            text = text == null ? "" : text;
            float baseline = y + line - paint.descent();
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, baseline - square, x + square, baseline, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(text, x + square + gap, baseline, paint);
            if (vertical) {
                y += line;
            } else {
                x += square + gap + paint.measureText(text) + gap;
            }
        }
    }

    /** Angle of a point around the pie's centre, degrees clockwise from 3 o'clock, 0..360. */
    private float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - circleBox.centerY(), x - circleBox.centerX()));
        return (float) ((a + 360.0) % 360.0);
    }

    /** Index of the slice under a point, -1 for none. */
    private int sliceAt(float x, float y) {
        float radius = circleBox.width() / 2f;
        double distance = Math.hypot(x - circleBox.centerX(), y - circleBox.centerY());
        if (distance > radius || (drawHole && distance < radius * holeRadius / 100f)) {
            return -1;
        }
        PieDataSet set = data.getDataSet();
        float total = set.getYValueSum();
        float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        computeCircleBox(data.getDataSet());
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchAngle = angle;
                angularVelocity = 0f;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (rotationEnabled && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > slop)) {
                    dragging = true;
                    float delta = ((angle - lastTouchAngle + 540f) % 360f) - 180f;
                    // The fling speed is just the angle turned by the last move event, then
                    // applied once per animation frame whatever the frame time. The library
                    // instead measures angular velocity over recent touch samples and their
                    // timestamps.
                    angularVelocity = delta;
                    setRotationAngle(rotationAngle + delta);
                    lastTouchAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    postOnAnimation(this::decelerate);
                } else if (highlightPerTapEnabled) {
                    int index = sliceAt(event.getX(), event.getY());
                    highlightValues(index < 0 || isHighlighted(index) ? null
                            : new Highlight[]{new Highlight(index, 0)});
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Keeps turning after a drag, slowing by the friction coefficient each frame. */
    private void decelerate() {
        angularVelocity *= dragDecelerationFrictionCoef;
        if (Math.abs(angularVelocity) < 0.05f) {
            angularVelocity = 0f;
            return;
        }
        setRotationAngle(rotationAngle + angularVelocity);
        invalidate();
        postOnAnimation(this::decelerate);
    }
}
