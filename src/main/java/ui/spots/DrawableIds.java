package ui.spots;

public final class DrawableIds {
  public static final int spotBackground = 2131230891;
}
