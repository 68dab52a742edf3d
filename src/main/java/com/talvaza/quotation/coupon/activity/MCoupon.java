/*
 * Lets the user pick or type a discount coupon for an order total passed in by the caller, checks
 * it against that total, and returns the coupon code with its discount. onCreate reads the total,
 * the coupon kind and the company country, then loadCoupons fetches the list shown through
 * CouponAdapter. Tapping a row calls back onCouponSelected, while typing a code and tapping apply
 * sends it to the server in applyCoupon. Both paths apply the same discount rules; on success they
 * finish with RESULT_OK and a "result" extra of the form code,discount, and on rejection they show
 * a message and stay open.
 */
package com.talvaza.quotation.coupon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import androidx.appcompat.app.AppCompatActivity;

import app.database.QuotationDatabase;
import app.ui.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

import coupons.CouponAdapter;
import coupons.Coupon;

import app.network.JsonArrayPostRequest;
import app.company.JsonResponse;

@SuppressLint("Registered")
public class MCoupon extends AppCompatActivity implements CouponAdapter.CouponSelectListener {
    /**
     * Reassigned by each of the two network calls and dismissed in both their success and error
     * listeners.
     */
    ProgressDialog progressDialog;
    TextView applyText;
    EditText codeField;
    RecyclerView recyclerView;
    CouponAdapter adapter;
    List<Coupon> coupons;
    /**
     * Today's date as yyyy-MM-dd, set in onCreate and compared with a coupon's expiry date in
     * isExpired.
     */
    String currentDate;
    /**
     * Order total from the finalAmt extra, parsed as a number by every discount check.
     */
    String finalAmount = "";
    /**
     * Coupon kind from the ctype extra, sent to the server as the apply parameter.
     */
    String couponType = "";
    /**
     * Company country; any value other than India (ignoring case) adds type=other to requests and
     * selects the outside minimum-price strings.
     */
    String country = "";
    String companyId = "";

    /**
     * Returns true when dateTime falls on or before currentDate, so a coupon already counts as
     * expired on its expiry day. Both strings parse to midnight, so only the day is compared. If
     * either fails to parse as yyyy-MM-dd, the exception is logged and false is returned, and the
     * coupon is treated as not expired.
     */
    private boolean isExpired(String dateTime, String currentDate) {
        boolean res = false;
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate = null;
        try {
            strDate = sdf.parse(dateTime);
            Date mDate = sdf.parse(currentDate);
            if (strDate.before(mDate) || strDate.equals(mDate)) {
                res = true;
            } else {

                res = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Sends a typed code to the coupon endpoint as a Volley POST (method 1). From the JSON reply
     * it either rejects the code with a dialog or runs the same discount rules as
     * onCouponSelected, using the reply's upto field as the cap. A new progress dialog is shown
     * before queuing and is dismissed in both listeners.
     */
    private void applyCoupon(String code) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.show();
        String url = "https://crm.example/api/app_coupon.php";
        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // JsonResponse turns the raw body into a JSONObject. Any missing key below raises
                // JSONException, which is only logged, so the progress dialog closes with no
                // message.
                JsonResponse res = new JsonResponse(response);
                JSONObject result = res.parse();
                String id, name, coupon, description, type, percentage, maxUser, applyUpto, startDate, expiryDate, forceClose,getupto;
                try {
                    AlertDialog.Builder dialog;
                    // The server signals success with the string "false" under error; any other
                    // value shows its msg text instead.
                    if (result.getString("error").equals("false")) {
                        id = result.getString("id");
                        name = result.getString("name");
                        coupon = result.getString("code");
                        description = result.getString("description");
                        type = result.getString("type");
                        percentage = result.getString("value");
                        maxUser = result.getString("max_user");
                        applyUpto = result.getString("upto");
                        startDate = result.getString("start_date");
                        expiryDate = result.getString("expiry_date");
                        forceClose = result.getString("force_close");
                        getupto = result.getString("get_upto");
                        boolean isExpired = false;
                        // An empty expiry_date means the coupon is never treated as expired here.
                        if (!expiryDate.equals("")) {
                            isExpired = isExpired(expiryDate, currentDate);
                        }

                        if (!isExpired) {
                            // A non-zero get_upto marks a coupon that requires a minimum order
                            // total. A value of "0", "0.0", empty or null skips that check and
                            // goes to the plain rules further down.
                            if (getupto!=null && !getupto.isEmpty() && !getupto.equals("0") && !getupto.equals("0.0")) { //check minimum amount for coupons with get upto
                                String minPriceMSG = "";
                                int msgStr = 0;
                                // The minimum comes from a string resource chosen by country and
                                // by whether get_upto exceeds 500. For India, a get_upto that
                                // doesn't parse counts as 0 and so picks the lower tier.
                                if(country.equalsIgnoreCase("India")) {
                                    Double discount = 0.0;
                                    try {
                                        discount = Double.valueOf(getupto);
                                    } catch (NumberFormatException e) { }
                                    if (discount > 500) {
                                        msgStr = R.string.pro_subs_min_price_inside_6;
                                    } else {
                                        msgStr = R.string.pro_subs_min_price_inside_5;
                                    }
                                    minPriceMSG = getString(msgStr);
                                }
                                else if(country.equalsIgnoreCase("India")){
                                    minPriceMSG = "";
                                }
                                else {
                                    Double discount = Double.valueOf(getupto);
                                    if (discount > 500) {
                                        msgStr = R.string.pro_subs_min_price_outside_6;
                                    } else {
                                        msgStr = R.string.pro_subs_min_price_outside_5;
                                    }
                                    minPriceMSG = getString(msgStr);
                                }
                                // The chosen resource text is parsed as the minimum order total,
                                // which is compared with finalAmount below.
                                Double upto=Double.valueOf(minPriceMSG);
                                // An empty upto means no cap and is stored as 0, so the numeric
                                // checks can parse it.
                                if (applyUpto.equals("")) {
                                applyUpto="0";
                                }
                                // For percentage coupons the discount is value percent of the
                                // total; for example, value 10 on a total of 2500 gives 250.
                                if (type.equalsIgnoreCase("percentage")) {
                                    Double totalAmountd = Double.parseDouble(finalAmount);
                                    double amount = Double.valueOf(percentage) * totalAmountd / 100;
                                    // Rejects when the discount or the cap exceeds the total, or
                                    // when the total is below the minimum taken from get_upto.
                                    if (amount > Double.parseDouble(finalAmount) || Double.parseDouble(applyUpto) > Double.parseDouble(finalAmount) || totalAmountd<upto) {
                                        Toast.makeText(MCoupon.this, getString(R.string.sorry_coponn), Toast.LENGTH_SHORT).show();
                                    }
                                    else if (Double.valueOf(applyUpto) > amount || Double.valueOf(applyUpto) == 0) {
                                        // A cap of 0, or a cap above the computed discount,
                                        // returns the discount truncated to an int: with upto 0,
                                        // the 2500 example yields code,250.
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + (int) amount);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    } else {
                                        // Otherwise the cap wins: with upto 100, the same example
                                        // yields code,100. Here upto must be an integer string for
                                        // Integer.parseInt.
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + Integer.parseInt(applyUpto));
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                } else {
                                    // Flat coupons use value as the discount itself; they are
                                    // rejected when value or the cap exceeds the total, or when
                                    // the total is under the minimum.
                                    Double totalAmountd = Double.parseDouble(finalAmount);
                                    if (Double.parseDouble(percentage) > Double.parseDouble(finalAmount) || Double.parseDouble(applyUpto) > Double.parseDouble(finalAmount) || totalAmountd<upto) {
                                        Toast.makeText(MCoupon.this, getString(R.string.sorry_coponn) + ", " + getString(R.string.try_another), Toast.LENGTH_LONG).show();
                                    } else if (Double.valueOf(applyUpto) > Double.valueOf(percentage)) {
                                        // Returns the larger of cap and value: value 200 with upto
                                        // 300 yields code,300, while upto 0 falls to the next
                                        // branch and yields code,200.
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + applyUpto);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    } else {
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + percentage);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                }
                            }
                            else {
                                // Same rules without the minimum-total check, for coupons whose
                                // get_upto is zero or absent.
                                if (applyUpto.equals("")) {
                                    applyUpto="0";
                                }
                                if (type.equalsIgnoreCase("percentage")) {
                                    Double totalAmountd = Double.parseDouble(finalAmount);
                                    double amount = Double.valueOf(percentage) * totalAmountd / 100;
                                    if (amount > Double.parseDouble(finalAmount) || Double.parseDouble(applyUpto) > Double.parseDouble(finalAmount)) {
                                        Toast.makeText(MCoupon.this, getString(R.string.sorry_coponn), Toast.LENGTH_SHORT).show();
                                    } else if (Double.valueOf(applyUpto) > amount || Double.valueOf(applyUpto) == 0) {
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + (int) amount);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    } else {
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + Integer.parseInt(applyUpto));
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                } else {
                                    if (Double.parseDouble(percentage) > Double.parseDouble(finalAmount) || Double.parseDouble(applyUpto) > Double.parseDouble(finalAmount)) {
                                        Toast.makeText(MCoupon.this, getString(R.string.sorry_coponn) + ", " + getString(R.string.try_another), Toast.LENGTH_LONG).show();
                                    } else if (Double.valueOf(applyUpto) > Double.valueOf(percentage)) {
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + applyUpto);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    } else {
                                        Intent data = new Intent();
                                        data.putExtra("result", coupon + "," + percentage);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                }
                            }
                        }else{
                            // Expired coupon: a non-cancelable dialog whose only button just
                            // closes it, leaving the screen open for another code.
                            dialog = new androidx.appcompat.app.AlertDialog.Builder(MCoupon.this).setTitle(getString(R.string.c_expired_1)).setMessage(getString(R.string.c_expired_2)).setPositiveButton(getString(R.string.try_another), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            }).setCancelable(false);
                            dialog.show();
                        }
                    }
                    else{
                        // Server-side rejection: the server's msg text is shown in the same kind
                        // of dialog.
                        String msg=result.getString("msg");
                        dialog = new androidx.appcompat.app.AlertDialog.Builder(MCoupon.this).setTitle(getString(R.string.sorry)).setMessage(msg).setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        }).setCancelable(false);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure only the progress dialog closes; no message is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent with the POST: the code, the coupon kind as apply, and
                // type=other outside India.
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                params.put("apply", couponType);
                if (!country.equalsIgnoreCase("India")){
                    params.put("type", "other");
                }
                return params;
            }
        };
        // Each attempt waits up to 50 seconds. retry rethrows the error, so Volley gives up after
        // the first failure instead of trying again.
        int socketTimeout = 50000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        stringRequest.setRetryPolicy(policy);
        // Queued on the queue BaseApplication returns for this context; the listeners above run
        // when the request completes.
        BaseApplication.requestQueue(MCoupon.this).add(stringRequest);
    }

    /**
     * Fetches the coupon list for the current coupon kind and country and shows it in the
     * RecyclerView. The list is made visible first and hidden again if the request fails; on each
     * success the list is rebuilt and a new adapter is set.
     */
    private void loadCoupons() {
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh list on every call, so a reload does not duplicate entries.
        coupons = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.p_wait));
        progressDialog.show();
        String uri = "https://crm.example/api/app_coupon.php";
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        builder.appendQueryParameter("app", "Equotation")
                .appendQueryParameter("apply", couponType);
        if (!country.equalsIgnoreCase("India")){
            builder.appendQueryParameter("type","other");
        }
        String url = builder.toString();
        // The request's app, apply and type values are supplied through getParams below.
        JsonArrayPostRequest couponRequest = new JsonArrayPostRequest(uri, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // Each array element becomes one Coupon. If a key is missing, the JSONException is
                // logged and the coupon is still added, holding only the fields read before that
                // key.
                for (int k = 0; k < response.length(); k++) {
                    Coupon coupon = new Coupon();
                    try {
                        JSONObject couponrObject = response.getJSONObject(k);
                        coupon.setId(couponrObject.getString("id"));
                        coupon.setName(couponrObject.getString("name"));
                        coupon.setCode(couponrObject.getString("code"));
                        coupon.setDescription(couponrObject.getString("description"));
                        coupon.setType(couponrObject.getString("type"));
                        coupon.setValue(couponrObject.getString("value"));
                        coupon.setMaxUser(couponrObject.getString("max_user"));
                        coupon.setStartDate(couponrObject.getString("start_date"));
                        coupon.setExpiryDate(couponrObject.getString("expiry_date"));
                        coupon.setForceClose(couponrObject.getString("force_close"));
                        coupon.setUpto(couponrObject.getString("upto"));
                        coupon.setGetUpto(couponrObject.getString("get_upto"));
                        coupon.setApplied(couponrObject.getString("applied"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    coupons.add(coupon);
                }
                // The adapter gets this activity as its CouponSelectListener, so a row tap lands
                // in onCouponSelected.
                adapter = new CouponAdapter(MCoupon.this, coupons, MCoupon.this);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On failure the list is hidden and a toast shows the n_cponou message.
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.n_cponou), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app", "Equotation");
                params.put("apply", couponType);
                if (!country.equalsIgnoreCase("India")){
                    params.put("type", "other");
                }
                return params;
            }

        };
        BaseApplication.requestQueue(MCoupon.this).add(couponRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: companyId must be read before country, and country, finalAmount and
        // couponType must be set before loadCoupons and the apply handler use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_coupon);
        getSupportActionBar().setTitle("Available Coupons");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The company id stored under comId in the SCompany preferences selects which company's
        // country is looked up through QuotationDatabase.
        SharedPreferences sharedPreferences = getSharedPreferences("SCompany", Activity.MODE_PRIVATE);
        companyId = sharedPreferences.getString("comId", "");
        country = AppUtils.getCountry(new QuotationDatabase(this), companyId);
        // Formatted with the same yyyy-MM-dd pattern that isExpired parses, so the two dates
        // compare by day.
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = df.format(c.getTime());

        // Without extras, finalAmount and couponType keep their empty defaults.
        if(getIntent().getExtras()!=null){
            Intent intent=getIntent();
            finalAmount=intent.getStringExtra("finalAmt");
            couponType=intent.getStringExtra("ctype");
        }
        LinearLayout mainLinear = findViewById(R.id.mainll);
        applyText = findViewById(R.id.tv_apply);
        codeField = (EditText) findViewById(R.id.et_ccode);
        recyclerView = findViewById(R.id.rv_coupans);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        loadCoupons();
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a prompt instead of contacting the server;
                // otherwise the trimmed code is applied.
                if(codeField.getText().toString().trim().equals("")){
                    Toast.makeText(MCoupon.this,getString(R.string.enter_code),Toast.LENGTH_SHORT).show();
                }
                else{
                    applyCoupon(codeField.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back.
        onBackPressed();
        return true;
    }

    @Override
    public void onCouponSelected(String id, String coupon, String type, String percentage, String maxUsage, String getupto) {
        if(getupto!=null && !getupto.isEmpty() && !getupto.equals("0") && !getupto.equals("0.0")){ //check minimum amount for coupons with get upto
            String minPriceMSG = "";
            int msgStr = 0;
            // Both country branches here tolerate an unparsable getupto, treating it as 0 and so
            // picking the lower-tier minimum.
            if(country.equalsIgnoreCase("India")) {
                Double discount = 0.0;
                try {
                    discount = Double.valueOf(getupto);
                } catch (NumberFormatException e) { }
                if (discount > 500) {
                    msgStr = R.string.pro_subs_min_price_inside_6;
                } else {
                    msgStr = R.string.pro_subs_min_price_inside_5;
                }
                minPriceMSG = getString(msgStr);
            }
               else if(country.equalsIgnoreCase("India")){
                    minPriceMSG = "";
                }
            else {
                Double discount = 0.0;
                try {
                    discount = Double.valueOf(getupto);
                } catch (NumberFormatException e) { }
                if (discount > 500) {
                    msgStr = R.string.pro_subs_min_price_outside_6;
                } else {
                    msgStr = R.string.pro_subs_min_price_outside_5;
                }
                minPriceMSG = getString(msgStr);
            }
            // The selected string resource is read as a number: the minimum order total needed to
            // use this coupon.
            Double upto=Double.valueOf(minPriceMSG);
            // An empty cap becomes 0, which means uncapped in the percentage rules.
            if(maxUsage.equals("")){
                maxUsage="0";
            }
            if(type.equalsIgnoreCase("percentage")){
                Double totalAmountd = Double.parseDouble(finalAmount);
                // For example, percentage 15 on a total of 1000 gives 150; maxUsage 100 caps it to
                // code,100, while maxUsage 0 returns code,150.
                double amount = Double.parseDouble(percentage) * totalAmountd/100;
                // Rejected if the discount or the cap exceeds the total, or if the total is below
                // the minimum.
                if(amount>Double.parseDouble(finalAmount) || Double.parseDouble(maxUsage)>Double.parseDouble(finalAmount)||totalAmountd<upto){
                    Toast.makeText(MCoupon.this,getString(R.string.sorry_coponn),Toast.LENGTH_SHORT).show();
                }else if(Double.valueOf(maxUsage)>amount || Double.valueOf(maxUsage) == 0){
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+(int)amount);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("result", coupon +","+Integer.parseInt(maxUsage));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }else{
                Double totalAmountd = Double.parseDouble(finalAmount);
                // Flat coupon: percentage holds the amount itself, and the larger of it and
                // maxUsage is returned once the checks pass.
                if(Double.parseDouble(percentage)>Double.parseDouble(finalAmount) || Double.parseDouble(maxUsage)>Double.parseDouble(finalAmount)||totalAmountd<upto){
                    Toast.makeText(MCoupon.this,getString(R.string.sorry_coponn)+", "+getString(R.string.try_another),Toast.LENGTH_LONG).show();
                }else if(Double.valueOf(maxUsage)>Double.valueOf(percentage)){
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+maxUsage);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+percentage);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
        else {
            // No minimum-total requirement: the same percentage and flat rules apply without the
            // upto comparison.
            if(maxUsage.equals("")){
                maxUsage="0";
            }
            if(type.equalsIgnoreCase("percentage")){
                Double totalAmountd = Double.parseDouble(finalAmount);
                double amount = Double.parseDouble(percentage) * totalAmountd/100;
                if(amount>Double.parseDouble(finalAmount) || Double.parseDouble(maxUsage)>Double.parseDouble(finalAmount)){
                    Toast.makeText(MCoupon.this,getString(R.string.sorry_coponn),Toast.LENGTH_SHORT).show();
                }else if(Double.valueOf(maxUsage)>amount || Double.valueOf(maxUsage) == 0){
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+(int)amount);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("result", coupon +","+Integer.parseInt(maxUsage));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }else{
                if(Double.parseDouble(percentage)>Double.parseDouble(finalAmount) || Double.parseDouble(maxUsage)>Double.parseDouble(finalAmount)){
                    Toast.makeText(MCoupon.this,getString(R.string.sorry_coponn)+", "+getString(R.string.try_another),Toast.LENGTH_LONG).show();
                }else if(Double.valueOf(maxUsage)>Double.valueOf(percentage)){
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+maxUsage);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("result", coupon+","+percentage);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
