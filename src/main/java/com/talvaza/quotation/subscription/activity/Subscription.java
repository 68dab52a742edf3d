package com.talvaza.quotation.subscription.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.talvaza.quotation.R;
import com.talvaza.quotation.coupon.activity.MCoupon;
import com.talvaza.quotation.subscription.extra.SudeshLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.database.QuotationDatabase;
import app.subscription.SubscriptionAdapter;
import app.subscription.SubscriptionPlan;
import app.ui.AppUtils;
import app.ui.SubscriptionManager;

/**
 * The six paid plans, priced for the company's country. Choosing one opens the checkout panel;
 * a coupon may lower the amount; Pay asks the billing service, and only a successful payment
 * reaches SubscriptionManager.submitSubscription.
 */
public class Subscription extends AppCompatActivity implements PaymentResultListener {

    private static final int COUPON_REQUEST = 101;

    String country = "";
    List<SubscriptionPlan> plans;
    LinearLayout checkoutLayout;
    TextView planText, amountText, couponText;

    private SubscriptionPlan plan(int key, int title, int minPrice, int maxPrice, String duration1, String duration2,
                                  boolean advance) {
        String extra = advance ? "\u2713 " : "X ";
        return new SubscriptionPlan(
                getString(key),
                getString(title),
                getString(minPrice),
                getString(maxPrice),
                duration1,
                duration2,
                "\u2713 " + getString(R.string.pro_subs_content_2),
                "\u2713 " + getString(R.string.pro_subs_content_3),
                "\u2713 " + getString(R.string.pro_subs_content_4),
                "\u2713 " + getString(R.string.pro_subs_content_5),
                extra + getString(R.string.pro_subs_content_6),
                extra + getString(R.string.pro_subs_content_7),
                extra + getString(R.string.pro_subs_content_8),
                extra + getString(R.string.pro_subs_content_9));
    }

    private List<SubscriptionPlan> loadPlans(boolean india) {
        List<SubscriptionPlan> list = new ArrayList<>();
        String sixMonths = getString(R.string.pro_subs_validity_3);
        String months = getString(R.string.pro_subs_validity_4);
        String year = getString(R.string.pro_subs_validity_2);
        list.add(plan(R.string.pro_subs_key_2, R.string.pro_subs_title_2,
                india ? R.string.pro_subs_min_price_inside_2 : R.string.pro_subs_min_price_outside_2,
                india ? R.string.pro_subs_max_price_inside_2 : R.string.pro_subs_max_price_outside_2,
                sixMonths, months, false));
        list.add(plan(R.string.pro_subs_key_3, R.string.pro_subs_title_3,
                india ? R.string.pro_subs_min_price_inside_3 : R.string.pro_subs_min_price_outside_3,
                india ? R.string.pro_subs_max_price_inside_3 : R.string.pro_subs_max_price_outside_3,
                getString(R.string.pro_subs_validity_1), year, false));
        list.add(plan(R.string.pro_subs_key_4, R.string.pro_subs_title_4,
                india ? R.string.pro_subs_min_price_inside_4 : R.string.pro_subs_min_price_outside_4,
                india ? R.string.pro_subs_max_price_inside_4 : R.string.pro_subs_max_price_outside_4,
                sixMonths, months, true));
        list.add(plan(R.string.pro_subs_key_5, R.string.pro_subs_title_5,
                india ? R.string.pro_subs_min_price_inside_5 : R.string.pro_subs_min_price_outside_5,
                india ? R.string.pro_subs_max_price_inside_5 : R.string.pro_subs_max_price_outside_5,
                getString(R.string.pro_subs_validity_1), year, true));
        list.add(plan(R.string.pro_subs_key_6, R.string.pro_subs_title_6,
                india ? R.string.pro_subs_min_price_inside_6 : R.string.pro_subs_min_price_outside_6,
                india ? R.string.pro_subs_max_price_inside_6 : R.string.pro_subs_max_price_outside_6,
                getString(R.string.pro_subs_validity_5), year, true));
        list.add(plan(R.string.pro_subs_key_7, R.string.pro_subs_title_7,
                india ? R.string.pro_subs_min_price_inside_7 : R.string.pro_subs_min_price_outside_7,
                india ? R.string.pro_subs_max_price_inside_7 : R.string.pro_subs_max_price_outside_7,
                getString(R.string.pro_subs_validity_6), year, true));
        return list;
    }

    private boolean isIndia() {
        return country.equalsIgnoreCase("India");
    }

    private String currencySign() {
        return isIndia() ? "₹" : "$";
    }

    public void choosePlan(SubscriptionPlan p) {
        String price = p.getPrice().trim();
        getSharedPreferences("SelectedSubsPackage", 0).edit()
                .putString("plan_id", p.getPlanId())
                .putString("title", p.getTitle())
                .putString("price", price)
                .putString("amount", price)
                .putString("duration1", p.getDuration1())
                .putString("duration2", p.getDuration2())
                .putString("coupon", "")
                .apply();
        checkoutLayout.setVisibility(View.VISIBLE);
        planText.setText(p.getTitle() + " " + p.getDuration1() + " " + p.getDuration2());
        amountText.setText(currencySign() + price);
        couponText.setText(getString(R.string.apply_coupon));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COUPON_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            int comma = result.lastIndexOf(',');
            String code = result.substring(0, comma);
            double discount = Double.parseDouble(result.substring(comma + 1));
            SharedPreferences selected = getSharedPreferences("SelectedSubsPackage", 0);
            double price = Double.parseDouble(selected.getString("price", "0"));
            String amount = AppUtils.formatAmount(price - discount);
            selected.edit().putString("coupon", code).putString("amount", amount).apply();
            couponText.setText(code);
            amountText.setText(currencySign() + amount);
        }
    }

    private void pay() {
        SharedPreferences selected = getSharedPreferences("SelectedSubsPackage", 0);
        SharedPreferences session = getSharedPreferences("App_Session", 0);
        JSONObject options = new JSONObject();
        try {
            options.put("name", getString(R.string.app_name));
            options.put("description", selected.getString("title", ""));
            options.put("currency", isIndia() ? "INR" : "USD");
            options.put("amount", Math.round(Double.parseDouble(selected.getString("amount", "0")) * 100));
            JSONObject prefill = new JSONObject();
            prefill.put("email", session.getString("user_Email", ""));
            prefill.put("contact", session.getString("user_Mobile", ""));
            options.put("prefill", prefill);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Checkout().open(this, options);
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        SharedPreferences selected = getSharedPreferences("SelectedSubsPackage", 0);
        SharedPreferences session = getSharedPreferences("App_Session", 0);
        String userId = session.getString("user_Id", "");
        String unit = selected.getString("duration2", "");
        int field;
        if (unit.equals("Year")) {
            field = Calendar.YEAR;
        } else if (unit.equals("Months")) {
            field = Calendar.MONTH;
        } else {
            field = Calendar.DAY_OF_MONTH;
        }
        Calendar expiry = Calendar.getInstance();
        expiry.add(field, Integer.parseInt(selected.getString("duration1", "0")));
        String expiryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry.getTime());
        new SubscriptionManager(this, userId).submitSubscription(paymentId, session.getString("user_Sub_OId", ""),
                "success", selected.getString("plan_id", ""), userId, expiryDate, "Razorpay");
    }

    @Override
    public void onPaymentError(int code, String description) {
        Toast.makeText(this, description, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_subscription);
        SharedPreferences company = getSharedPreferences("SCompany", 0);
        country = AppUtils.getCountry(new QuotationDatabase(this), company.getString("comId", ""));

        plans = loadPlans(isIndia());
        RecyclerView planList = findViewById(R.id.subs_rec_view);
        planList.setLayoutManager(new SudeshLayoutManager(this, RecyclerView.HORIZONTAL, false));
        planList.setAdapter(new SubscriptionAdapter(this, plans));

        checkoutLayout = findViewById(R.id.lin_checkout);
        planText = findViewById(R.id.tv_plan);
        amountText = findViewById(R.id.tv_amount);
        couponText = findViewById(R.id.tv_coupon);
        Button payButton = findViewById(R.id.btn_pay);

        couponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = getSharedPreferences("SelectedSubsPackage", 0).getString("price", "");
                startActivityForResult(new Intent(Subscription.this, MCoupon.class)
                        .putExtra("finalAmt", price).putExtra("ctype", "subscription"), COUPON_REQUEST);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }
}
