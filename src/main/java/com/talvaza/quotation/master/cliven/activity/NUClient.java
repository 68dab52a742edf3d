/*
 * Shows a form for adding or editing a client, sends the fields to a server, and saves the
 * server's reply in the local QuotationDatabase. onCreate reads an optional "lcvId" extra. When it
 * is present the screen is in edit mode: the title changes and loadClient fills the fields from
 * the local row. The submit button copies the trimmed field values into instance fields, and
 * Volley's getParams reads those fields when it builds the POST body. On a successful reply the
 * returned client is inserted or updated locally, depending on clientId, and the app moves to
 * MCliVen; back and home also go there.
 */
package com.talvaza.quotation.master.cliven.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ui.ToastHelper;

import app.client.Client;
import app.company.JsonResponse;
import app.database.QuotationDatabase;

import com.talvaza.quotation.R;
import com.talvaza.quotation.global.BaseApplication;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class NUClient extends AppCompatActivity {
    /**
     * Input views and controls, bound in onCreate. loadClient and the submit handler both need
     * them bound first.
     */
    EditText nameInput, taxInput, emailInput, mobileInput, attentionInput, addressInput;
    Button submitButton;
    ProgressBar progressBar;
    QuotationDatabase dbHelper;
    /**
     * An empty string means add mode. onCreate sets this from the "lcvId" extra. It decides the
     * endpoint, whether an "id" parameter is sent, and whether the reply is inserted or updated
     * locally.
     */
    String clientId = "";
    /**
     * muId comes from App_Session "user_MUId" and companyId from SCompany "comId". Both fall back
     * to an empty string when the key is absent, and are sent as they are.
     */
    String muId = "", companyId = "";
    /**
     * The trimmed values taken when submit is tapped. getParams reads these fields rather than the
     * views, so typing after the tap does not change what is sent.
     */
    String clientName, taxNo, clientEmail, clientMobile, clientAttention, clientAddress;

    /**
     * Copies six columns from the row returned by getCvCursor. A field is set only when its value
     * is non-empty, so a blank column leaves the view's existing text in place.
     */
    private void loadClient(String id) {
        String c_name = "", c_taxid = "", c_email = "", c_contact_no = "", c_att = "", c_address = "";
        Cursor cursor = dbHelper.getCvCursor(id);
        // A null or empty cursor leaves all six values as "", so no field is filled.
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is used
            cursor.moveToNext();
            c_name = cursor.getString(cursor.getColumnIndex("c_name"));
            c_taxid = cursor.getString(cursor.getColumnIndex("c_gst_tax_num"));
            c_email = cursor.getString(cursor.getColumnIndex("c_email"));
            c_contact_no = cursor.getString(cursor.getColumnIndex("c_contact_no"));
            c_att = cursor.getString(cursor.getColumnIndex("c_att"));
            c_address = cursor.getString(cursor.getColumnIndex("c_address"));
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) cursor.close();
        if (!c_name.isEmpty()) nameInput.setText(c_name);
        if (!c_taxid.isEmpty()) taxInput.setText(c_taxid);
        if (!c_email.isEmpty()) emailInput.setText(c_email);
        if (!c_contact_no.isEmpty()) mobileInput.setText(c_contact_no);
        if (!c_att.isEmpty()) attentionInput.setText(c_att);
        if (!c_address.isEmpty()) addressInput.setText(c_address);
    }

    /**
     * Hides the soft keyboard of whichever view has focus; when no view has focus nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void submitClient() {
        // The button is swapped for the progress bar while the request is pending, which prevents
        // a second submit. Both the response and error callbacks swap them back.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // An empty client id means a new client; otherwise the existing one is edited
        final String url;
        if (clientId.equals("")) {
            url = "https://apps.vendor.example/quotation/api/add_client.php";
        } else {
            url = "https://apps.vendor.example/quotation/api/edit_client.php";
        }
        // The two ways of reaching the server differ only in URL; the request body comes from getParams()
        // below in both cases.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Restored before any parsing, so the button comes back even when the
                        // reply is ignored or fails to parse.
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // A reply of exactly "null" or "connection failed", in any letter case, is
                        // dropped without a toast.
                        if (response != null && !response.equalsIgnoreCase("null") && !response.equalsIgnoreCase("connection failed")) {
                            JsonResponse resObj = new JsonResponse(response);
                            JSONObject jsObj = resObj.parse();
                            try {
                                // Success needs "error" to be the string "false". Any other value,
                                // or a missing key, shows the server's "msg" as a toast instead.
                                if (jsObj.has("error") && jsObj.getString("error").equals("false")) {
                                    // The local record is built from the values the server
                                    // returns, not from the typed fields. The reply key "c_fname"
                                    // supplies the attention field and "c_addr_line_1" supplies
                                    // the address.
                                    String d_muId = jsObj.getString("mu_id");
                                    String d_companyId = jsObj.getString("c_id");
                                    String d_clientId = jsObj.getString("id");
                                    String d_clientName = jsObj.getString("c_name");
                                    String d_clientTaxId = jsObj.getString("c_taxid");
                                    String d_clientEmail = jsObj.getString("c_email");
                                    String d_clientMobile = jsObj.getString("c_mobile");
                                    String d_clientAttention = jsObj.getString("c_fname");
                                    String d_clientAddress = jsObj.getString("c_addr_line_1");
                                    Client client = new Client(d_muId, d_companyId, d_clientId, d_clientName, d_clientTaxId, d_clientEmail, d_clientMobile, d_clientAttention, d_clientAddress);
                                    // Uses the same empty-id test as the endpoint choice. updateCv
                                    // is keyed by the id this screen was opened with.
                                    if (clientId.equals("")) {
                                        dbHelper.insertCv(client);
                                    } else {
                                        dbHelper.updateCv(client, clientId);
                                    }

                                    Intent intent = new Intent(NUClient.this, MCliVen.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.right_out, R.anim.right_in);
                                } else {
                                    ToastHelper.makeText(NUClient.this, jsObj.getString("msg"), ToastHelper.LENGTH_LONG, 3).show();
                                }
                            } catch (JSONException e) {
                                // A reply missing any expected key ends here. Only a stack trace
                                // is printed, so the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts restore the button and show the conn_data toast.
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ToastHelper.makeText(NUClient.this, NUClient.this.getString(R.string.conn_data), ToastHelper.LENGTH_LONG, 2).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (!clientId.equals("")) params.put("id", clientId);
                params.put("mu_id", muId);
                params.put("c_id", companyId);
                params.put("c_name", clientName);
                params.put("c_taxid", taxNo);
                params.put("c_email", clientEmail);
                params.put("c_fname", clientAttention);
                params.put("c_mobile", clientMobile);
                params.put("c_addr_line_1", clientAddress);
                return params;
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            // Volley timeouts are in milliseconds, so the request waits up to 50 seconds.
            @Override
            public int getCurrentTimeout() {
                // getCurrentTimeout() and getCurrentRetryCount() both return 50000, and retry() rethrows the VolleyError it receives, so a failed request is not resent.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        // Queued on the shared queue from BaseApplication. Volley delivers both callbacks on the
        // main thread, which lets them touch the views.
        BaseApplication.requestQueue(NUClient.this).add(request);
    }

    @Override
    public void onBackPressed() {
        // Back always starts MCliVen instead of the default back behaviour; this activity is not
        // finished.
        Intent intent = new Intent(getBaseContext(), MCliVen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_new_update_client);

        // pro_n_cv is the add-mode title; it is replaced by pro_u_cv when an id arrives.
        String actBarTitle = getString(R.string.pro_n_cv);
        // A bundle without "lcvId" keeps the screen in add mode.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("lcvId") != null) {
                clientId = getIntent().getStringExtra("lcvId");
                actBarTitle = getString(R.string.pro_u_cv);
            }
        }

        getSupportActionBar().setTitle(actBarTitle);

        // Created before loadClient runs at the end of onCreate, which reads from it.
        dbHelper = new QuotationDatabase(NUClient.this);
        SharedPreferences prefs = getSharedPreferences("App_Session", MODE_PRIVATE);
        muId = prefs.getString("user_MUId", "");

        SharedPreferences comDetails = getSharedPreferences("SCompany", MODE_PRIVATE);
        companyId = comDetails.getString("comId", "");

        RelativeLayout parentLayout = findViewById(R.id.rel_main);
        nameInput = findViewById(R.id.ed_name);
        taxInput = findViewById(R.id.ed_tax_no);
        emailInput = findViewById(R.id.ed_email);
        mobileInput = findViewById(R.id.ed_c_no);
        attentionInput = findViewById(R.id.ed_att);
        addressInput = findViewById(R.id.ed_addr);
        submitButton = findViewById(R.id.btn_subm);
        progressBar = findViewById(R.id.pbar_subm);

        // Only the name gets the required marker, matching the single check in the click handler.
        markRequiredHints(nameInput);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientName = nameInput.getText().toString().trim();
                taxNo = taxInput.getText().toString().trim();
                clientEmail = emailInput.getText().toString().trim();
                clientMobile = mobileInput.getText().toString().trim();
                clientAttention = attentionInput.getText().toString().trim();
                clientAddress = addressInput.getText().toString().trim();
                // The name is the only required field; the other fields may be empty strings and
                // are sent as such.
                if (clientName.equals("")) {
                    ToastHelper.makeText(NUClient.this, getString(R.string.pro_cv_fcvn_blank), ToastHelper.LENGTH_LONG, 3).show();
                    nameInput.setCursorVisible(true);
                    nameInput.requestFocus();
                } else {
                    hideKeyboard();
                    submitClient();
                }
            }
        });

        // Runs after the views are bound, because loadClient writes into them.
        if (!clientId.equals("")) loadClient(clientId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home opens MCliVen, and the item is still passed to super.
        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), MCliVen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }
        return (super.onOptionsItemSelected(item));
    }

    // Appends a red asterisk to each hint to mark the field as required
    public void markRequiredHints(EditText... editTexts) {
        for (EditText editText : editTexts) {
            String hint = editText.getHint().toString();
            Spanned star;
            // API 24 and newer use the flags overload of fromHtml; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                star = Html.fromHtml("<font color=\"#ff0000\"> *</font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                star = Html.fromHtml("<font color=\"#ff0000\"> *</font>");
            }
            // TextUtils.concat keeps the span, so only the asterisk is red and the hint text keeps
            // its normal colour.
            editText.setHint(TextUtils.concat(hint, star));
        }
    }
}
