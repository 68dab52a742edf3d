package ui.spots;

public final class LayoutIds {
  public static final int dialogLayout = 2131492961;
}
