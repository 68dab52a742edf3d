/*
 * Posts a company's base64 logo to a remote endpoint with Volley and, when the reply reports
 * success, stores the returned logo bytes and show flag in the local QuotationDatabase. uploadLogo
 * shows a blocking progress dialog, sends id, c_logo and show_logo as form fields, and dismisses
 * the dialog from whichever Volley callback runs. A stored logo and a network error both end in
 * SyncListener.onSyncRequested("sync"). A reply with no data, or one that reports an error, only
 * dismisses the dialog.
 */
package app.logo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.company.JsonResponse;
import app.database.QuotationDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

public class LogoUploader{
    private QuotationDatabase database;
    private Context context;
    private SyncListener listener;
    private byte[] logoBytes;

    public LogoUploader(Context context, SyncListener listener, String companyId) {
        this.context = context;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here; the same context later hosts the progress dialog.
        Activity activity = (Activity) context;
        this.listener = listener;

        // Installs a VM policy built with no detections enabled, which replaces whatever
        // process-wide VM policy was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        this.database = new QuotationDatabase(context);
    }

    public void uploadLogo(String companyId, String logoBase64) {
        // The dialog is not cancelable, so it stays on screen until one of the two Volley
        // callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please Wait...", "uploading logo!", false, false);

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.vendor.example/quotation/api/edit_logo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body, or the text "null" or "connection failed" in any case,
                        // counts as no data: nothing is parsed or stored and the listener is not
                        // called.
                        if (response != null && !response.equalsIgnoreCase("null") && !response.equalsIgnoreCase("connection failed")) {
                            JSONObject jsonObject = new JsonResponse(response).parse();
                            try {
                                if (jsonObject.has("error")) {
                                    // Success needs an "error" value of exactly "false" and a
                                    // non-empty c_logo; any other reply skips storing and does not
                                    // notify the listener.
                                    if (jsonObject.getString("error").equals("false") && !jsonObject.getString("c_logo").isEmpty()) {
                                        // The logo is decoded from the server's reply rather than
                                        // from the logoBase64 argument, so the database holds what
                                        // the server sent back.
                                        logoBytes = android.util.Base64.decode(jsonObject.getString("c_logo"), android.util.Base64.DEFAULT);
                                        String showLogo = jsonObject.getString("show_logo");
                                        database.updateCompanyLogoWithShow(logoBytes, showLogo, companyId);
                                        listener.onSyncRequested("sync");
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing show_logo key throws after logoBytes is set but before
                                // the database write, so nothing is stored; the dialog is still
                                // dismissed below because the catch sits inside onResponse.
                                e.printStackTrace();
                            }
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Unlike a parsed failure reply, a transport error still asks the listener
                        // to sync.
                        listener.onSyncRequested("sync");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body; show_logo is sent as "1" on
                // every upload.
                Map<String, String> params = new HashMap<>();
                params.put("id", companyId);
                params.put("c_logo", logoBase64);
                params.put("show_logo", "1");
                return params;
            }
        };

        // Each attempt gets a 50-second timeout. retry rethrows the error, so Volley makes no
        // second attempt and the error listener runs after the first failure.
        request.setRetryPolicy(new RetryPolicy() {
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

        // Every upload goes through the app's one request queue.
        BaseApplication.requestQueue(context).add(request);
    }
}
