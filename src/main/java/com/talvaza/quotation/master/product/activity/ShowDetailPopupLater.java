package com.talvaza.quotation.master.product.activity;

/**
 * Shows the product detail popup, unless the activity is already finishing.
 */
class ShowDetailPopupLater implements Runnable {
    final ShowDetailPopup popup;

    ShowDetailPopupLater(ShowDetailPopup nsQuotationPopup) {
        this.popup = nsQuotationPopup;
    }

    public void run() {
        // Showing a popup for a finishing activity can fail because its window is gone, so this
        // skips it.
        if (this.popup.product.isFinishing()) {
            return;
        }

        ShowDetailPopup nsQuotationPopup = this.popup;
        ShowDetailPopup nsQuotationPopup2 = this.popup;
        // Gravity 17 is CENTER; y moves the popup down from center by the bar's bottom edge plus
        // 10 px.
        nsQuotationPopup.product
                .detailPopup
                .showAtLocation(nsQuotationPopup.view, 17, 0, nsQuotationPopup2.rect.bottom + 10);
    }
}
