/*
 * Centres the quotation screen's format popup, then moves it down by the anchor rectangle's bottom
 * coordinate plus 10 pixels, so the anchor must not be null when it runs.
 */
package com.talvaza.quotation.quotation.activity;

import android.view.Gravity;

class PopupShowTask implements Runnable{
    final PopupLauncher launcher;

    PopupShowTask(PopupLauncher launcher){
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // only show the popup while the activity is not finishing
        if (!launcher.quotation.isFinishing()) {
            launcher.quotation.formatPopup.showAtLocation(launcher.view, Gravity.CENTER,
                    0, launcher.anchorRect.bottom + 10);
        }
    }
}
