package com.talvaza.quotation.window.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.forgotpassword.LoginFragment;

import com.talvaza.quotation.R;

/**
 * Hosts the login screen (LoginFragment).
 */
public class GQLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new LoginFragment())
                    .commit();
        }
    }

    /**
     * LoginFragment asks for storage through ActivityCompat with this activity, so the answer
     * arrives here; it is handed on to the fragment, whose handler makes the app's folder.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
