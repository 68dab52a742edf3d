/*
 * Unless the activity is finishing, shows MProduct's unitPopup horizontally centred, 10 px below
 * the button's bottom; e.g. a button bottom of 500 places it at y 510.
 */
package com.talvaza.quotation.master.product.activity;

import android.view.Gravity;

class ShowUnitPopupLater implements Runnable {
    final ShowUnitPopup popup;

    ShowUnitPopupLater(ShowUnitPopup popup) {
        this.popup = popup;
    }

    public void run() {
        if (this.popup.product.isFinishing()) {
            return;
        }

        popup.product
                .unitPopup
                .showAtLocation(popup.view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, popup.rect.bottom + 10);
    }
}
