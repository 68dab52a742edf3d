package app.listener;

/**
 * Told by a list adapter that its rows changed, so the screen reloads them.
 */
public interface OnListChangedListener {
    void onListChanged();
}
