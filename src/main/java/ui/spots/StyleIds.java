package ui.spots;

/**
 * Style ids
 */
public final class StyleIds {
    public static final int dialogTheme = 2131820866;
}
