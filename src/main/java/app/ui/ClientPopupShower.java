/*
 * Runs on the UI thread and, unless the activity is finishing, shows the activity's clientPopup
 * centred horizontally at the top, 10 pixels below the anchor's bottom edge.
 */
package app.ui;

import android.view.Gravity;

class ClientPopupShower implements Runnable {
    final ClientPopupPositioner positioner;

    ClientPopupShower(ClientPopupPositioner positioner) {
        this.positioner = positioner;
    }

    @Override  // java.lang.Runnable
    public void run() {
        if(!positioner.companyClientActivity.activity.isFinishing()) {
            positioner.companyClientActivity.clientPopup.showAtLocation(positioner.popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, positioner.rect.bottom + 10);
        }
    }
}
