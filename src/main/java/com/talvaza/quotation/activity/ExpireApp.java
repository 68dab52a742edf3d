/*
 * Shows a fixed notice screen built from the a_expire_app layout, with its content text set to the
 * expire_app string.
 */
package com.talvaza.quotation.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaza.quotation.R;

import androidx.appcompat.app.AppCompatActivity;

public class ExpireApp extends AppCompatActivity {

    /**
     * Left empty, so the back key does nothing and this screen cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_expire_app);
        ImageView imageView = findViewById(R.id.image);
        TextView textView = findViewById(R.id.content);
        textView.setText(getString(R.string.expire_app));
    }
}
