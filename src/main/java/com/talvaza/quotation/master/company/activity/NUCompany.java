/*
 * Form screen for a company, in create mode unless a cId extra supplies the id to edit. onCreate
 * reads the session ids and binds the inputs; when editing, it loads the stored row and offers
 * logo picking. After a name check, a new company is posted to the server with Volley and the
 * server's reply is inserted locally and may become the default company, while an edit is written
 * straight to the local database. Both paths then open MCompany and finish. A country popup fills
 * the country field, and a picked image goes to LogoUploader, whose callback redraws the logo.
 */
package com.talvaza.quotation.master.company.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.company.Company;
import app.company.JsonResponse;
import app.country.Country;
import app.country.CountryAdapter;
import app.country.CountrySelectListener;
import app.database.QuotationDatabase;
import app.logo.LogoUploader;
import app.logo.SyncListener;
import app.ui.ToastHelper;

import com.talvaza.quotation.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

public class NUCompany extends AppCompatActivity implements SyncListener, CountrySelectListener {
    /**
     * The fourteen inputs, read trimmed through text() by both save paths and filled by
     * loadCompany when editing.
     */
    EditText nameInput, taxInput, addressLine1Input, addressLine2Input, localityInput, cityInput, stateInput, zipInput,
            countryInput, emailInput, mobileInput, websiteInput, currencyInput, termsInput;
    ImageView logoImage;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Replaced on each showCountryPopup call; onCountrySelected dismisses the latest one.
     */
    PopupWindow countryPopup;
    CountryAdapter countryAdapter;
    QuotationDatabase dbHelper;
    /**
     * An empty string means a new company. onCreate sets it from the "cId" extra when editing.
     */
    String companyId = "";
    /**
     * Session ids from App_Session: userId is posted as u_id on registration, and muId is the
     * owner id stored by a local edit.
     */
    String userId = "", muId = "";

    /**
     * Copies one stored row into the form; with no matching row the inputs keep their text. Every
     * column name read here must exist in the company table, since getColumnIndex returns -1 for
     * an unknown one and the read then throws.
     */
    private void loadCompany(String id) {
        Cursor cursor = dbHelper.getCompanyCursor(id);
        if (cursor.moveToFirst()) {
            nameInput.setText(cursor.getString(cursor.getColumnIndex("c_name")));
            taxInput.setText(cursor.getString(cursor.getColumnIndex("c_gst_tax_num")));
            addressLine1Input.setText(cursor.getString(cursor.getColumnIndex("c_addr_line_1")));
            addressLine2Input.setText(cursor.getString(cursor.getColumnIndex("c_addr_ine_2")));
            localityInput.setText(cursor.getString(cursor.getColumnIndex("c_addr_locality")));
            cityInput.setText(cursor.getString(cursor.getColumnIndex("c_addr_city")));
            stateInput.setText(cursor.getString(cursor.getColumnIndex("c_addr_state")));
            zipInput.setText(cursor.getString(cursor.getColumnIndex("c_addr_zipcode")));
            countryInput.setText(cursor.getString(cursor.getColumnIndex("c_addr_country")));
            emailInput.setText(cursor.getString(cursor.getColumnIndex("c_email")));
            mobileInput.setText(cursor.getString(cursor.getColumnIndex("c_mobile")));
            websiteInput.setText(cursor.getString(cursor.getColumnIndex("c_website")));
            currencyInput.setText(cursor.getString(cursor.getColumnIndex("c_currency")));
            termsInput.setText(cursor.getString(cursor.getColumnIndex("c_tc")));
            // A null blob leaves the layout's default image; otherwise the bytes are decoded into
            // the logo view.
            byte[] logo = cursor.getBlob(cursor.getColumnIndex("c_logo"));
            if (logo != null) logoImage.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    /**
     * Trimming makes a name of only spaces count as empty in the submit check.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Swaps the button for a spinner so the form cannot be sent twice while the request runs; each
     * failure path below swaps them back.
     */
    private void registerCompany() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://apps.example/quotation/api/comp_register.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = new JsonResponse(response).parse();
                        try {
                            // Success needs error equal to "false" and a msg other than the
                            // already-added text; a duplicate company returns that msg and falls
                            // to the else branch, which shows it as an error toast.
                            if (object.getString("error").equals("false") && !object.getString("msg").equals("Sorry ! Already added!")) {
                                // The server-issued id keys the local row and may become the
                                // default company.
                                String id = object.getString("id");
                                // The row is built from the server's echo, not from the form, so
                                // the database holds what the server stored; any missing key
                                // throws JSONException and is handled below.
                                Company company = new Company(
                                        id,
                                        object.getString("u_id"),
                                        object.getString("c_id"),
                                        object.getString("c_name"),
                                        object.getString("c_addr_line_1"),
                                        object.getString("c_addr_line_2"),
                                        object.getString("c_addr_locality"),
                                        object.getString("c_addr_city"),
                                        object.getString("c_addr_state"),
                                        object.getString("c_addr_zip"),
                                        object.getString("c_addr_country"),
                                        object.getString("c_email"),
                                        object.getString("c_phone"),
                                        object.getString("c_mobile"),
                                        object.getString("c_website"),
                                        object.getString("c_currency"),
                                        object.getString("notes")
                                );
                                dbHelper.insertCompanyBasic(company);

                                SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
                                // Only a first company becomes the default; an existing comId is
                                // never overwritten by a later registration.
                                if (companyPrefs.getString("comId", "").isEmpty()) {
                                    SharedPreferences.Editor editor = companyPrefs.edit();
                                    editor.putString("comId", id);
                                    editor.apply();
                                }

                                // finish removes the submitted form, so Back from MCompany does
                                // not return to it.
                                startActivity(new Intent(NUCompany.this, MCompany.class));
                                finish();
                            } else {
                                submitButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                ToastHelper.makeText(NUCompany.this, object.getString("msg"), ToastHelper.LENGTH_LONG, 3).show();
                            }
                        } catch (JSONException error) {
                            // A reply lacking an expected key lands here: the form is re-enabled
                            // but no message is shown.
                            error.printStackTrace();
                            submitButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only re-enables the form, with no message.
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
        ) {
            // Volley builds the POST body from these when the request is sent, so the form's
            // current trimmed text is used. The tax number goes out as c_id and c_phone is always
            // empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_id", userId);
                params.put("c_name", text(nameInput));
                params.put("c_id", text(taxInput));
                params.put("c_addr_line_1", text(addressLine1Input));
                params.put("c_addr_line_2", text(addressLine2Input));
                params.put("c_addr_locality", text(localityInput));
                params.put("c_addr_city", text(cityInput));
                params.put("c_addr_zip", text(zipInput));
                params.put("c_addr_country", text(countryInput));
                params.put("c_addr_state", text(stateInput));
                params.put("c_email", text(emailInput));
                params.put("c_phone", "");
                params.put("c_mobile", text(mobileInput));
                params.put("c_website", text(websiteInput));
                params.put("c_currency", text(currencyInput));
                params.put("notes", text(termsInput));
                return params;
            }
        };

        // Each attempt may wait 50000 ms; retry rethrows the error, so Volley stops after one
        // failure and calls the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Volley delivers both listeners on the main thread, which is why they may touch the views
        // directly.
        BaseApplication.requestQueue(NUCompany.this).add(stringRequest);
    }

    /**
     * Builds the Company from the form in the same argument order the server reply uses, with muId
     * in the owner slot and an empty phone.
     */
    private void updateCompany() {
        // No endpoint edits a company, so an edit is stored on this device only.
        Company company = new Company(companyId, muId, text(taxInput), text(nameInput), text(addressLine1Input),
                text(addressLine2Input), text(localityInput), text(cityInput), text(stateInput), text(zipInput),
                text(countryInput), text(emailInput), "", text(mobileInput), text(websiteInput), text(currencyInput),
                text(termsInput));
        // The row to change is matched by companyId, the cId extra read in onCreate.
        dbHelper.updateCompany(company, companyId);
        startActivity(new Intent(NUCompany.this, MCompany.class));
        finish();
    }

    /**
     * Rebuilds the list on every tap from all ISO region codes, each named in English whatever the
     * app language, so the same country is stored under any locale.
     */
    private void showCountryPopup() {
        List<Country> countries = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            countries.add(new Country(new Locale("", iso).getDisplayCountry(Locale.ENGLISH)));
        }
        // String.compareTo orders by UTF-16 code units, not by collation: for example "Åland
        // Islands" sorts after "Zimbabwe" because Å is above Z.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });

        countryPopup = new PopupWindow(this);
        View popupView = View.inflate(this, R.layout.country_popup, null);
        countryPopup.setContentView(popupView);
        countryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        countryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the search field inside the popup can take keyboard input.
        countryPopup.setFocusable(true);

        RecyclerView countryList = popupView.findViewById(R.id.rv_country);
        countryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity implements CountrySelectListener and is passed here, which is how a picked
        // row reaches onCountrySelected.
        countryAdapter = new CountryAdapter(this, countries, this);
        countryList.setAdapter(countryAdapter);

        EditText searchInput = popupView.findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the whole current query to the adapter's filter.
                countryAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shown as a drop-down anchored under the country field.
        countryPopup.showAsDropDown(countryInput);
    }

    @Override
    public void onCountrySelected(String name) {
        countryInput.setText(name);
        countryPopup.dismiss();
    }

    /**
     * The type argument is not read; any callback redraws the logo from the database for
     * companyId.
     */
    @Override
    public void onSyncRequested(String type) {
        // LogoUploader has stored the server's logo already; on an error the old logo stays.
        byte[] logo = dbHelper.getCompanyLogo(companyId);
        if (logo != null) logoImage.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
    }

    /**
     * Only answers the picker started with request code 1; a cancelled pick or a result without a
     * Uri is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // try-with-resources closes the input stream even when reading fails.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the image into memory in 8192-byte chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                // DEFAULT inserts a line break every 76 characters; the uploader gets that text
                // unchanged.
                String logoBase64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                // companyId is non-empty here, because the picker button is set up only in edit
                // mode.
                new LogoUploader(this, this, companyId).uploadLogo(companyId, logoBase64);
            } catch (IOException e) {
                // A failed read only logs; nothing is uploaded and the old logo stays.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_new_company);

        // Without the extra, companyId stays empty and the screen registers a new company.
        if (getIntent().getStringExtra("cId") != null) companyId = getIntent().getStringExtra("cId");

        // Opened before loadCompany and the handlers, which all read or write through it.
        dbHelper = new QuotationDatabase(NUCompany.this);
        SharedPreferences prefs = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = prefs.getString("user_Id", "");
        muId = prefs.getString("user_MUId", "");
        // An empty muId falls back to userId, so a local edit stores the user's own id when no
        // muId is set.
        if (muId.equals("")) muId = userId;

        nameInput = findViewById(R.id.et_name);
        taxInput = findViewById(R.id.et_tax);
        addressLine1Input = findViewById(R.id.et_addr_1);
        addressLine2Input = findViewById(R.id.et_addr_2);
        localityInput = findViewById(R.id.et_locality);
        cityInput = findViewById(R.id.et_city);
        stateInput = findViewById(R.id.et_state);
        zipInput = findViewById(R.id.et_zip);
        countryInput = findViewById(R.id.et_country);
        emailInput = findViewById(R.id.et_email);
        mobileInput = findViewById(R.id.et_mobile);
        websiteInput = findViewById(R.id.et_website);
        currencyInput = findViewById(R.id.et_currency);
        termsInput = findViewById(R.id.et_terms);
        logoImage = findViewById(R.id.img_logo);
        submitButton = findViewById(R.id.btn_submit);
        progressBar = findViewById(R.id.pbar_submit);

        countryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPopup();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only required field, so a blank name never reaches the server or
                // database.
                if (text(nameInput).isEmpty()) {
                    Toast.makeText(NUCompany.this, getString(R.string.e_name), Toast.LENGTH_SHORT).show();
                } else if (companyId.equals("")) {
                    registerCompany();
                } else {
                    updateCompany();
                }
            }
        });

        if (!companyId.equals("")) {
            // The logo upload posts the company id, so it is offered only when editing.
            findViewById(R.id.lin_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 1 is the value onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            });
            // Runs after the views are bound, since it writes into them.
            loadCompany(companyId);
        }
    }
}
