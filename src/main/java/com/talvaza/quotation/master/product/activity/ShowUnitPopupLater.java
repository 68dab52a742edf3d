package com.talvaza.quotation.master.product.activity;

/**
 * Shows the unit popup, unless the activity is already finishing.
 */
class ShowUnitPopupLater implements Runnable {
    final ShowUnitPopup popup;

    ShowUnitPopupLater(ShowUnitPopup nsQuotationPopup) {
        this.popup = nsQuotationPopup;
    }

    public void run() {
        // Showing a popup for a finishing activity can fail because its window is gone, so this
        // skips it.
        if (this.popup.product.isFinishing()) {
            return;
        }

        ShowUnitPopup nsQuotationPopup = this.popup;
        ShowUnitPopup nsQuotationPopup2 = this.popup;
        // Gravity 49 is TOP | CENTER_HORIZONTAL; the popup sits 10 px below the measure button's
        // bottom edge.
        nsQuotationPopup.product
                .unitPopup
                .showAtLocation(nsQuotationPopup.view, 49, 0, nsQuotationPopup2.rect.bottom + 10);
    }
}
