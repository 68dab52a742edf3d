/*
 * Pushes a completed subscription purchase to the server, then refreshes the user's stored session
 * data. submitSubscription clears the chosen-package preferences, shows a progress dialog and
 * posts the order. An accepted reply passes the server's order id to updateSubscription, and any
 * reply to that request triggers fetchSubscription. fetchSubscription writes the user and
 * subscription fields into the App_Session preferences and then opens the NQuotation screen, which
 * it also opens on a network error. Each step builds its own Volley request queue with a 50 s
 * timeout.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;

import ui.spots.SpotsProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.company.JsonResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class SubscriptionManager {
    private Context context;

    /**
     * Stores the context that every request, dialog and preference access uses; the cast requires
     * an Activity context and otherwise throws ClassCastException.
     */
    public SubscriptionManager(Context context, String sess_id) {
        this.context = context;

        Activity activity = ((Activity) context);

        SharedPreferences sess = context.getSharedPreferences("App_Session", 0);
        String user_id = sess.getString("user_Id", "");
        String user_name = sess.getString("user_Name", "");
    }

    /**
     * Posts with user_id in the query string and copies the reply into App_Session; the reply must
     * hold every key read below, because one missing key throws JSONException, so nothing is saved
     * and no screen opens.
     */
    private void fetchSubscription(String user_id) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://apps.example/quotation/api/get_sub_data.php?user_id=" + user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object = new JsonResponse(response).parse();
                        try {
                            String id = object.getString("id").trim();
                            String mu_id = object.getString("mu_id").trim();
                            String name = object.getString("name").trim();
                            String mobile = object.getString("mobile").trim();
                            String email = object.getString("email").trim();
                            String c_id = object.getString("c_id").trim();
                            String permission = object.getString("permission").trim();
                            String suspend = object.getString("suspend").trim();
                            String totalComp = object.getString("totalComp").trim();
                            String sub_pro_id = object.getString("sub_pro_id").trim();

                            // Plan names are mapped to product ids: "starter" becomes
                            // "basic_one_year", and "business" and "lifetime" become
                            // "advance_one_year"; any other value is stored unchanged.
                            if(sub_pro_id.equals("starter")) {
                                sub_pro_id = "basic_one_year";
                            } else if(sub_pro_id.equals("business")) {
                                sub_pro_id = "advance_one_year";
                            } else if(sub_pro_id.equals("lifetime")) {
                                sub_pro_id = "advance_one_year";
                            }

                            String sub_id = object.getString("sub_id").trim();
                            String payment_mode = object.getString("payment_mode").trim();
                            String expiry_date = object.getString("expiry_date").trim();
                            String status = object.getString("status").trim();

                            // Keeps only digits and dots before parsing, so "3 companies" becomes
                            // "3" and then 3, while a value with no digits, such as "none",
                            // becomes 0.
                            int totalComp_i = totalComp.replaceAll("[^.0-9]", "").equals("") ?  0 : Integer.parseInt(totalComp.replaceAll("[^.0-9]", ""));

                            SharedPreferences pref = context.getSharedPreferences("App_Session", 0);
                            SharedPreferences.Editor editor = pref.edit();

                            // user_MUId is written only when empty, so later refreshes keep the
                            // first stored value while the other fields are overwritten.
                            if(pref.getString("user_MUId", "").isEmpty()) {
                                editor.putString("user_MUId", mu_id);
                            }

                            editor.putString("user_Name", name);
                            editor.putString("user_Mobile", mobile);
                            editor.putString("user_Email", email);
                            editor.putString("user_Company", c_id);
                            editor.putString("user_Permission", permission);
                            editor.putString("user_Acct_Status", suspend);
                            editor.putInt("user_T_Company", totalComp_i);

                            editor.putString("user_Sub_Id", sub_pro_id);
                            editor.putString("user_Sub_OId", sub_id);
                            editor.putString("user_Sub_PMode", payment_mode);
                            editor.putString("user_Sub_EDate", expiry_date);
                            editor.putString("user_Sub_Status", status);

                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next screen already sees the new values.
                            editor.apply();

                            // Opens NQuotation only after every field has been read and saved.
                            context.startActivity(new Intent(context, NQuotation.class));
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh still opens NQuotation, which then sees whatever
                        // session values were stored before.
                        context.startActivity(new Intent(context, NQuotation.class));
                    }
                }
        ) {};

        // Each attempt may wait up to 50000 ms (50 s).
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
            public void retry(VolleyError error) {

            }
        });

        // Creates a new request queue just for this request instead of using the app-wide one.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * sub_id, orderId and status go to the first request, while planId, user_id, expiryDate and
     * paymentMode are held for updateSubscription.
     */
    public void submitSubscription(String orderId, String sub_id, String status, String planId, String user_id, String expiryDate, String paymentMode) {
        SharedPreferences getPurchasePackageId = context.getSharedPreferences("SelectedSubsPackage", 0);
        SharedPreferences.Editor getPurchasePackageIdEditor = getPurchasePackageId.edit();

        // Clears every key in SelectedSubsPackage before anything is sent, so the pending choice
        // is gone even if the request fails.
        getPurchasePackageIdEditor.clear();
        getPurchasePackageIdEditor.apply();

        // The progress dialog stays up until either callback dismisses it.
        SpotsProgressDialog notificationManager = new SpotsProgressDialog(context, R.style.Custom);
        notificationManager.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://apps.example/quotation/api/upd_subs_api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        notificationManager.dismiss();

                        JSONObject object = new JsonResponse(response).parse();
                        try {
                            // Only an "error" value of exactly "false" continues, and the order id
                            // passed on comes from the reply, not the orderId argument; any other
                            // reply just closes the dialog.
                            if (object.getString("error").equals("false")) {
                                String order_id = object.getString("order_id");
                                updateSubscription(planId, order_id, user_id, expiryDate, paymentMode, status);
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notificationManager.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("subs_id", sub_id);
                params.put("order_id", orderId);
                params.put("status", status);

                return params;
            }
        };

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
            public void retry(VolleyError error) {

            }
        });

        Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Sends the plan, order, expiry, payment mode and status for user_id; any server reply,
     * whatever its content, leads to fetchSubscription, while a network error only closes the
     * dialog.
     */
    public void updateSubscription(String sub_type, String order_id, String user_id, String expiryDate, String paymentMode, String status) {
        SpotsProgressDialog notificationManager = new SpotsProgressDialog(context, R.style.Custom);
        notificationManager.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://apps.example/quotation/api/update_subs_api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        notificationManager.dismiss();

                        // The dialog is closed before the refresh starts, and the refresh shows no
                        // dialog of its own.
                        fetchSubscription(user_id);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notificationManager.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sub_pro_id", sub_type);
                params.put("order_id", order_id);
                params.put("user_id", user_id);
                params.put("expiry_date", expiryDate);
                params.put("payment_mode", paymentMode);
                params.put("status", status);

                return params;
            }
        };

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
            public void retry(VolleyError error) {

            }
        });

        Volley.newRequestQueue(context).add(stringRequest);
    }
}
