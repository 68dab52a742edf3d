/*
 * Runnable that, on any thread, hands an NQuotationPopupShower to the activity's UI thread,
 * carrying the anchor view and rectangle used to place the popup.
 */
package com.talvaza.quotation.quotation.activity;

import android.graphics.Rect;
import android.view.View;

class NQuotationPopupPoster implements Runnable {

	final NQuotation activity;


	final View anchor;
	final Rect rect;

	NQuotationPopupPoster(NQuotation activity, View anchor, Rect rect) {
		this.activity = activity;

		this.anchor = anchor;
		this.rect = rect;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new NQuotationPopupShower(this));
	}
}
