/*
 * Callback that receives the trimmed name of a country tapped in CountryAdapter.
 */
package app.country;

public interface CountrySelectListener {

    void onCountrySelected(String name);

}
