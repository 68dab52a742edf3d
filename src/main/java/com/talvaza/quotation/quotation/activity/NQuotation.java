package com.talvaza.quotation.quotation.activity;

import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.quotation.R;

/**
 * Home screen: the editor for a new quotation.
 */
public class NQuotation extends AppCompatActivity {
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_quotation);
        getSupportActionBar().setTitle(getString(R.string.new_quotation));
    }
}
