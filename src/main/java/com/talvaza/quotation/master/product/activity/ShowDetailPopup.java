/*
 * Posted by MProduct.showProductDetail with a 100 ms delay; it carries the activity, the popup
 * content and the anchor rectangle, and hands off to ShowDetailPopupLater on the UI thread.
 */
package com.talvaza.quotation.master.product.activity;

import android.graphics.Rect;
import android.view.View;

class ShowDetailPopup implements Runnable {

    final MProduct product;
    final View view;
    final Rect rect;

    ShowDetailPopup(MProduct product, View view, Rect rect) {
        this.product = product;
        this.view = view;
        this.rect = rect;
    }

    public void run() {
        product.runOnUiThread(new ShowDetailPopupLater(this));
    }
}
