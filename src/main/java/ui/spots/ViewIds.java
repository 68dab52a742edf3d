package ui.spots;

public final class ViewIds {

    public static final int progressLayout = 2131296573;
    public static final int messageText = 2131296574;

}
