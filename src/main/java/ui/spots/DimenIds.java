package ui.spots;

/**
 * Dimen ids
 */
public final class DimenIds {

    public static final int spotSpacing = 2131165627;
    public static final int spotSize = 2131165633;

}
