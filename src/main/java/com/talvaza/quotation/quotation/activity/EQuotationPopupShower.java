package com.talvaza.quotation.quotation.activity;

import android.view.Gravity;

/**
 * Runs on the UI thread and shows the activity's item popup at the top, centred horizontally, 10
 * pixels below the rectangle's bottom, unless the activity is finishing.
 */
class EQuotationPopupShower implements Runnable {

	final EQuotationPopupPoster poster;

	EQuotationPopupShower(EQuotationPopupPoster poster) {
		this.poster = poster;
	}

	@Override
	public void run() {
		if (poster.activity.isFinishing())
			return;

		poster.activity.itemPopup.showAtLocation(poster.anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, poster.rect.bottom + 10);
	}
}
