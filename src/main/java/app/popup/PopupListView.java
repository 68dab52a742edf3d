/*
 * Contract for a popup built on a ListView that can be refreshed and dismissed.
 */
package app.popup;

import android.widget.ListView;

public interface PopupListView {

    void dismiss();

    ListView getListView();

    boolean isShowing();

    void refresh();

}
