package ui.spots;

/**
 * Attrs ids
 */
public final class AttrIds {
    public static final int booleanTrue = 1;
    public static final int[] spotAttrs = {
            2130968576, 2130968577, 2130968578, 2130968579
    };
}
