package chart.render;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base class of the renderers: holds the view port handler they draw into.
 */
public abstract class Renderer {

    protected ViewPortHandler viewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }
}
