/*
 * Runnable that, on any thread, hands an EQuotationPopupShower to the activity's UI thread,
 * carrying the anchor view and rectangle used to place the popup.
 */
package com.talvaza.quotation.quotation.activity;

import android.graphics.Rect;
import android.view.View;

class EQuotationPopupPoster implements Runnable {

	final EQuotation activity;


	final View anchor;
	final Rect rect;

	EQuotationPopupPoster(EQuotation activity, View anchor, Rect rect) {
		this.activity = activity;

		this.anchor = anchor;
		this.rect = rect;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new EQuotationPopupShower(this));
	}
}
