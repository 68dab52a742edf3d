package com.talvaza.quotation.window.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.LanguageStore;

import com.talvaza.quotation.activity.ExpireApp;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.quotation.activity.NQuotation;

/**
 * The launcher. Opens exactly one screen and finishes: the language choice while no language is
 * stored, else the login while no user is stored, else the expiry screen for a suspended account
 * ("1"), else the home screen.
 */
public class appSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lan = getSharedPreferences("Language", MODE_PRIVATE).getString("lanSymbol", "");
        if (lan.isEmpty()) {
            startActivity(new Intent(this, PLanguage.class));
            finish();
            return;
        }
        LanguageStore.setLanguage(this, lan);

        SharedPreferences session = getSharedPreferences("App_Session", MODE_PRIVATE);
        Intent next;
        if (session.getString("user_Id", "").isEmpty()) {
            next = new Intent(this, GQLogin.class);
        } else if ("1".equals(session.getString("user_Acct_Status", ""))) {
            next = new Intent(this, ExpireApp.class);
        } else {
            next = new Intent(this, NQuotation.class);
        }
        startActivity(next);
        finish();
    }
}
