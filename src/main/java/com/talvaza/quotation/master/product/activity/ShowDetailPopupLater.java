/*
 * Unless the activity is finishing, shows MProduct's detailPopup centred and shifted down by the
 * anchor's bottom plus 10 px; e.g. a bottom of 1800 gives an offset of 1810.
 */
package com.talvaza.quotation.master.product.activity;

import android.view.Gravity;

class ShowDetailPopupLater implements Runnable {
    final ShowDetailPopup popup;

    ShowDetailPopupLater(ShowDetailPopup popup) {
        this.popup = popup;
    }

    public void run() {
        if (this.popup.product.isFinishing()) {
            return;
        }

        popup.product
                .detailPopup
                .showAtLocation(popup.view, Gravity.CENTER, 0, popup.rect.bottom + 10);
    }
}
