/*
 * On the UI thread, unless the activity is finishing, shows the popup at the left edge, 10 pixels
 * below the anchor's bottom; a bottom of 340 gives y 350.
 */
package app.ui;

import android.view.Gravity;

class PopupShower implements Runnable {
    final PopupPositioner positioner;

    PopupShower(PopupPositioner positioner) {
        this.positioner = positioner;
    }

    @Override  // java.lang.Runnable
    public void run() {
        if(!positioner.companyClientActivity.activity.isFinishing()) {
            positioner.popupWindow.showAtLocation(positioner.popupView, Gravity.TOP | Gravity.LEFT, 0, positioner.rect.bottom + 10);
        }
    }
}
