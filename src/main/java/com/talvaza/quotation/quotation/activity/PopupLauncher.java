/*
 * Runnable that the quotation screen posts with a delay; when it runs, it passes the popup view
 * and the anchor rectangle to a show task on the activity's UI thread.
 */
package com.talvaza.quotation.quotation.activity;

import android.graphics.Rect;
import android.view.View;

class PopupLauncher implements Runnable {
    final  VQuotation quotation;
    final View view;
    final Rect anchorRect;

    PopupLauncher(VQuotation quotation, View view, Rect anchorRect) {
        this.quotation = quotation;
        this.view = view;
        this.anchorRect = anchorRect;
    }

    @Override
    public void run() {
        quotation.runOnUiThread(new PopupShowTask(this));
    }
}
