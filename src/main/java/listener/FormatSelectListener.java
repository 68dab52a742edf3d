package listener;

/**
 * Told which PDF format the user picked in the format popup.
 */
public interface FormatSelectListener {
    void onFormatSelected(String format);
}
