package com.talvaza.quotation.window.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.forgotpassword.ForgotPasswordFragment;

import com.talvaza.quotation.R;

/**
 * Hosts the password-reset screen (ForgotPasswordFragment).
 */
public class GQFPwd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new ForgotPasswordFragment())
                    .commit();
        }
    }
}
