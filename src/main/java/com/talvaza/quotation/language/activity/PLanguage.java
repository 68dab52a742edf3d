/*
 * A language picker screen that shows nine fixed languages in a two-column grid through
 * LanguageAdapter. The adapter reports a choice back through onLanguageSelected, which hands it to
 * LanguageStore. The continue button reads "lanSymbol" from the "Language" preferences and opens
 * appSplash only when that value is non-empty; otherwise it shows a toast. The back key and the
 * action-bar up arrow both start appSplash as well.
 */
package com.talvaza.quotation.language.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageAdapter;
import app.language.LanguageItem;
import app.language.LanguageListener;
import app.ui.LanguageStore;
import app.ui.ToastHelper;

import com.talvaza.quotation.R;
import com.talvaza.quotation.window.activity.appSplash;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class PLanguage extends AppCompatActivity implements LanguageListener {
    List<LanguageItem> languages = new ArrayList<>();
    /**
     * The empty default stands for no saved language; it is refreshed from preferences in onCreate
     * and again on each continue tap.
     */
    String lanSymbol = "";
    LinearLayout llContinue;
    RecyclerView listLanguage;

    /**
     * super is not called, so back does not finish this screen; it starts appSplash on top of it
     * instead.
     */
    @Override
    public void onBackPressed() {
        Intent splash = new Intent(this, appSplash.class);
        startActivity(splash);
    }

    /**
     * Rebuilds the list from scratch on each call. Each item takes an id, a language code and a
     * display name. The adapter receives this activity as its listener, which is how a tap reaches
     * onLanguageSelected.
     */
    private void loadLanguages() {
        languages = new ArrayList<>();
        languages.add(new LanguageItem("1", "en", "English"));
        languages.add(new LanguageItem("2", "ar", "Arabic"));
        languages.add(new LanguageItem("3", "de", "German"));
        languages.add(new LanguageItem("4", "es", "Spanish"));
        languages.add(new LanguageItem("5", "fr", "French"));
        languages.add(new LanguageItem("6", "ja", "Japanese"));
        languages.add(new LanguageItem("7", "pt", "Portuguese"));
        languages.add(new LanguageItem("8", "ru", "Russian"));
        languages.add(new LanguageItem("9", "zh", "Chinese"));

        // listLanguage must already be found and have its layout manager, so onCreate calls this
        // only after setting both.
        listLanguage.setAdapter(new LanguageAdapter(this, languages, this));
    }

    @Override
    public void onLanguageSelected(String language) {
        LanguageStore.setLanguage(this, language);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_app_language);
        getSupportActionBar().setTitle(getString(R.string.languages));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        llContinue = findViewById(R.id.ll_continue);

        SharedPreferences languageShared = getSharedPreferences("Language", MODE_PRIVATE);
        lanSymbol = languageShared.getString("lanSymbol", "");

        listLanguage = findViewById(R.id.list_language);
        listLanguage.setNestedScrollingEnabled(false);
        listLanguage.setLayoutManager(new GridLayoutManager(this, 2));

        loadLanguages();

        llContinue.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again here rather than reusing the value from onCreate,
                // because a selection may have been made since the screen opened.
                SharedPreferences languageShared = getSharedPreferences("Language", MODE_PRIVATE);
                lanSymbol = languageShared.getString("lanSymbol", "");
                // An empty value means nothing has been saved under "lanSymbol", so the user stays
                // here.
                if (lanSymbol.isEmpty()){
                    ToastHelper.makeText(PLanguage.this, "Please selct your preferred language", ToastHelper.LENGTH_LONG, 3).show();
                } else {
                    Intent createIntent = new Intent(getBaseContext(), appSplash.class);
                    startActivity(createIntent);
                    overridePendingTransition(R.anim.left_out, R.anim.left_in);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens appSplash like back does, but super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            Intent splash = new Intent(this, appSplash.class);
            startActivity(splash);
        }
        return super.onOptionsItemSelected(item);
    }
}
