/*
 * Saves a language code and makes it current at once: the JVM default locale and the resources of
 * both the given context and the application are switched to it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stores the chosen language under "Language"/"lanSymbol" and applies it as the app's locale.
 */
public class LanguageStore {

    public static void setLanguage(Context context, String code) {
        context.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("lanSymbol", code).apply();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        // The application context may hold a separate Resources object; updating both keeps its
        // strings in step.
        applyLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
