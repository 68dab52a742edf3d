package com.talvaza.quotation.quotation.activity;

import android.os.Bundle;
import android.widget.PopupWindow;

import com.talvaza.quotation.R;

/**
 * Edits a saved quotation in the new-quotation editor.
 */
public class EQuotation extends NQuotation {
    PopupWindow itemPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.edit_quotation));
    }
}
