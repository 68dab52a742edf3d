/*
 * Callback that receives the symbol of the language the user taps.
 */
package app.language;

public interface LanguageListener {
    void onLanguageSelected(String code);
}
