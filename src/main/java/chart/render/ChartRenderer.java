/*
 * Base for chart renderers that draw on a Canvas. It holds the animator and three paints set up in
 * the constructor: an anti-aliased fill paint, a centered dark-gray label paint sized at 9 dp
 * converted to pixels, and a 2-pixel stroke paint for borders. Subclasses draw axis labels, grid
 * lines, limit lines and highlights.
 */
package chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ChartRenderer extends Renderer {

    /**
     * Supplies the animation phase; subclasses read it, for example through getPhaseX, to limit
     * how much data is drawn.
     */
    protected ChartAnimator animator;

    protected Paint paint;

    /**
     * Paint for the value
     */
    protected Paint labelPaint;

    protected Paint borderPaint;

    public ChartRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        this.animator = animator;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        new Paint(Paint.DITHER_FLAG);

        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.rgb(63, 63, 63));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(Utils.convertDpToPixel(9f));

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.rgb(255, 187, 115));
    }

    /** Applies the typeface and text size of the data set to the value paint. */
    protected void applyLabelStyle(IDataSet dataSet){
        // Overrides the constructor's 9 dp default on the shared label paint, which keeps these
        // settings until the next call, so call this before drawing each data set's values.
        labelPaint.setTypeface(dataSet.getValueTypeface());
        labelPaint.setTextSize(dataSet.getValueTextSize());
    }

    public abstract void drawAxisLabels(Canvas c);

    public abstract void drawGridLines(Canvas c);

    public abstract void drawLimitLines(Canvas c);

    /**
     * Receives the highlights to mark on the canvas.
     */
    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

}
