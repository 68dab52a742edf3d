/*
 * Lists the current company's products from the local database and lets the user add or edit one
 * in a popup form. When there is no active subscription, an ad row is mixed into the list. Saving
 * posts the form to a server; on a successful JSON reply, the fields the server returns are
 * written to the local database and the list is rebuilt. onCreate must run first, because it loads
 * the session and company ids that loadProducts, the form and both requests read. Both popups are
 * shown 100 ms later through ShowDetailPopup and ShowUnitPopup, and a unit picked from the unit
 * list comes back through onUnitSelected.
 */
package com.talvaza.quotation.master.product.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.QuotationDatabase;
import app.ui.AppUtils;
import app.company.JsonResponse;
import com.talvaza.quotation.R;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import listener.ProductActionListener;

import model.product.Product;
import model.product.ProductAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import unit.UnitAdapter;
import unit.UnitSelectListener;

/**
 * onEditProduct opens the form prefilled with the given product and onProductsChanged rebuilds the
 * list; onUnitSelected receives a unit from the unit popup, whose adapter is handed this activity.
 */
public class MProduct extends AppCompatActivity implements ProductActionListener,
        UnitSelectListener {

    QuotationDatabase database;
    TextView totalItemsText;
    /**
     * Holds only the database rows for companyId; ad rows live in a separate display list, so
     * products.size() counts real products.
     */
    List<Product> products;
    RecyclerView recyclerView;
    ProductAdapter productAdapter;
    LinearLayout bottomLayout;
    /**
     * Kept as a field because ShowDetailPopupLater reads it from the activity when the delayed
     * show runs; each call to showProductDetail replaces it.
     */
    PopupWindow detailPopup;
    /**
     * The form inputs are looked up again on each showProductDetail call, so onUnitSelected writes
     * into the form that is currently open.
     */
    EditText measureInput;
    ImageButton measureButton;
    EditText codeInput;
    EditText nameInput;
    EditText descriptionInput;
    EditText quantityInput;
    EditText priceInput;
    Button btnGenerate;
    /**
     * Replaced on every showUnitPopup call and read by ShowUnitPopupLater and onUnitSelected.
     */
    PopupWindow unitPopup;

    /**
     * Trimmed copies of the form values taken on each Generate click; they are overwritten before
     * every save.
     */
    String measureText = "";
    String codeText = "";
    String nameText = "";
    String descriptionText = "";
    String quantityText = "";
    String priceText = "";

    /**
     * Session values read in onCreate; they stay empty strings until then and are sent with every
     * add or edit request.
     */
    String userId = "";
    String userMuId = "";
    String subscriptionId = "";
    String subscriptionStatus = "";
    String companyId = "";

    @Override
    public void onEditProduct(Product product) {
        showProductDetail(this, bottomLayout, product);
    }

    @Override
    public void onProductsChanged() {
        loadProducts();
    }

    @Override
    public void onUnitSelected(String unit) {
        // Requires showUnitPopup to have run from an open form, so that unitPopup and measureInput
        // are set.
        measureInput.setText(unit);
        unitPopup.dismiss();
        // Moves the caret to the end of the inserted unit, e.g. after "kg" it sits at position 2.
        measureInput.setSelection((measureInput.getText().length()));
    }

    @Override
    public void onBackPressed() {
        // Back always goes to NQuotation and finishes this activity, with the slide-right
        // animation.
        startActivity(new Intent(getBaseContext(), NQuotation.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_m_products);
        getSupportActionBar().setTitle(getString(R.string.mng_products));

        bottomLayout = findViewById(R.id.l_bottom);

        SharedPreferences userPrefs = getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        userId = userPrefs.getString("user_Id", "");
        userMuId = userPrefs.getString("user_MUId", "");
        userPrefs.getString("user_Company", "");
        userPrefs.getString("user_Name", "");
        userPrefs.getString("user_Email", "");
        subscriptionId = userPrefs.getString("user_Sub_Id", "");
        userPrefs.getString("user_Sub_OId", "");
        userPrefs.getString("user_Sub_PMode", "");
        userPrefs.getString("user_Sub_EDate", "");
        subscriptionStatus = userPrefs.getString("user_Sub_Status", "");

        // With no stored userMuId, the user's own id is used, so mu_id in both requests falls back
        // to user_Id.
        if (userMuId.equals("")) {
            userMuId = userId;
        }

        SharedPreferences companyPrefs = getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        // An empty companyId means no company is set up; the add menu item then sends the user to
        // NUCompany instead of opening the form.
        companyId = companyPrefs.getString("comId", "");

        totalItemsText = findViewById(R.id.total_item);
        database = new QuotationDatabase(this);
        products = new ArrayList<>();

        recyclerView = findViewById(R.id.list_rec_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs after recyclerView, totalItemsText, database and the ids above are set, since
        // loadProducts uses all of them.
        loadProducts();

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A non-empty result from getActiveSubscription counts as subscribed; the ad container is
        // then hidden, though the ad has already been requested above.
        if (!AppUtils.getActiveSubscription(subscriptionId, subscriptionStatus).isEmpty()) {
            LinearLayout adsLayout = findViewById(R.id.lin_ads);
            adsLayout.setVisibility(View.GONE);
        }

        LinearLayout homeLayout = findViewById(R.id.lin_bttm_home);
        LinearLayout clientLayout = findViewById(R.id.lin_bttm_client);
        LinearLayout productLayout = findViewById(R.id.lin_bttm_product);
        LinearLayout quotationLayout = findViewById(R.id.lin_bttm_quotation);
        LinearLayout reportLayout = findViewById(R.id.lin_bttm_report);

        homeLayout.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), NQuotation.class));
            overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
        });

        clientLayout.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), MCliVen.class));
            overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
        });

        // This screen is the product tab, so its own bottom button does nothing.
        productLayout.setOnClickListener(v -> {});

        quotationLayout.setOnClickListener(v -> {
            startActivity(new Intent(getBaseContext(), MQuotation.class));
            overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
        });

        reportLayout.setOnClickListener(v -> {
            // Reports open only when getReportAccess returns a non-empty value; otherwise an
            // upgrade message is shown.
            if (!AppUtils.getReportAccess(subscriptionId, subscriptionStatus).isEmpty()) {
                startActivity(new Intent(getBaseContext(), MReport.class));
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            } else {
                Toast.makeText(this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
            }
        });

        CardView productCardView = findViewById(R.id.c_bttm_product);
        // Converts 4 dp to pixels for the current screen; e.g. at density 2.0 the margin is 8 px
        // on every side of the product card.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ((ViewGroup.MarginLayoutParams) productCardView.getLayoutParams()).setMargins(margin, margin, margin, margin);
        // Needed so the changed margins are applied to the card.
        productCardView.requestLayout();
    }

    /**
     * Reloads from the database on every call and installs a new adapter, so any active search
     * filter is dropped.
     */
    private void loadProducts() {
        products = new ArrayList<>(database.getProductsForCompany(companyId));
        if (AppUtils.getActiveSubscription(subscriptionId, subscriptionStatus).isEmpty()) {
            // Without a subscription an ad row is inserted before every third product.
            ArrayList<Product> displayProducts = new ArrayList<>();
            // With 7 products (i = 0..6), ad rows go before i = 3 and i = 6, giving P0 P1 P2 ad P3
            // P4 P5 ad P6, 9 rows in all.
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (i % 3 == 0 && i != 0) {
                    displayProducts.add(new Product("ads"));
                }
                displayProducts.add(product);
            }
            productAdapter = new ProductAdapter(this, displayProducts, displayProducts, this);
            recyclerView.setAdapter(productAdapter);
        } else {
            productAdapter = new ProductAdapter(this, products, products, this);
            recyclerView.setAdapter(productAdapter);
        }
        // The count uses products.size(), so the 7-product example shows "(7)" even though 9 rows
        // are displayed.
        totalItemsText.setText(getString(R.string.results) + " (" + products.size() + ")");
    }

    /**
     * Only enabled, focusable fields ask for the keyboard; the request is posted to the view's
     * queue, so it runs after the current touch event is handled.
     */
    private void showKeyboard(EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(() -> {
                InputMethodManager imm = (InputMethodManager) MProduct.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showProductDetail(Context context, LinearLayout parentLayout, Product product) {
        // A null product opens an empty add form; a non-null one opens an edit form prefilled from
        // it.
        detailPopup = new PopupWindow(context);
        View detailView = View.inflate(context, R.layout.pop_product_detail, null);
        detailPopup.setContentView(detailView);
        detailPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        detailPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailPopup.setTouchable(true);
        detailPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
        // Focusable so the text fields inside the popup can take keyboard input.
        detailPopup.setFocusable(true);
        detailPopup.setOutsideTouchable(false);

        // Only the bottom of this screen rectangle is used, as the vertical offset in
        // ShowDetailPopupLater.
        Rect rect = getViewRect(parentLayout);
        detailPopup.setAnimationStyle(R.style.Animation);
        // The show is deferred 100 ms; the field lookups and listeners below are set up earlier,
        // within this same call.
        new Handler().postDelayed(new ShowDetailPopup(this, detailView, rect), 100L);

        measureInput = detailView.findViewById(R.id.et_measure);
        measureButton = detailView.findViewById(R.id.ib_measure);
        codeInput = detailView.findViewById(R.id.et_code);
        nameInput = detailView.findViewById(R.id.et_name);
        descriptionInput = detailView.findViewById(R.id.et_desc);
        quantityInput = detailView.findViewById(R.id.et_qty);
        priceInput = detailView.findViewById(R.id.et_price);
        btnGenerate = detailView.findViewById(R.id.btn_generate);

        // Fields are read back from the same Product setters the save responses write to (code,
        // description, name, quantity, price, unitMeasure).
        if (product != null) {
            codeInput.setText(product.getCode());
            // Each prefilled field gets its caret at the end. Code, name, description, quantity
            // and price must be non-null here, because their length() is taken.
            codeInput.setSelection(product.getCode().length());
            nameInput.setText(product.getName());
            nameInput.setSelection(product.getName().length());
            descriptionInput.setText(product.getDescription());
            descriptionInput.setSelection(product.getDescription().length());
            quantityInput.setText(product.getQuantity());
            quantityInput.setSelection(product.getQuantity().length());
            priceInput.setText(product.getPrice());
            priceInput.setSelection(product.getPrice().length());
            // A unit stored as null or as the literal text "null" is shown as an empty field.
            if (product.getUnitMeasure() != null && !product.getUnitMeasure().equals("null")) {
                measureInput.setText(product.getUnitMeasure());
            } else {
                measureInput.setText("");
            }
        }

        // Every touch listener returns false, so the EditText still handles the touch itself
        // (focus, caret) after the keyboard request.
        measureInput.setOnTouchListener((v, event) -> {
            showKeyboard(measureInput);
            return false;
        });

        codeInput.setOnTouchListener((v, event) -> {
            showKeyboard(codeInput);
            return false;
        });

        nameInput.setOnTouchListener((v, event) -> {
            showKeyboard(nameInput);
            return false;
        });

        descriptionInput.setOnTouchListener((v, event) -> {
            showKeyboard(descriptionInput);
            return false;
        });

        quantityInput.setOnTouchListener((v, event) -> {
            showKeyboard(quantityInput);
            return false;
        });

        priceInput.setOnTouchListener((v, event) -> {
            showKeyboard(priceInput);
            return false;
        });

        btnGenerate.setOnClickListener(v -> {
            // Code, description and measure may be empty. Name, quantity and price are checked in
            // that order, and the first empty one shows its message and stops the save.
            measureText = measureInput.getText().toString().trim();
            codeText = codeInput.getText().toString().trim();
            nameText = nameInput.getText().toString().trim();
            descriptionText = descriptionInput.getText().toString().trim();
            quantityText = quantityInput.getText().toString().trim();
            priceText = priceInput.getText().toString().trim();

            if (nameText.isEmpty()) {
                Toast.makeText(this, getString(R.string.e_name), Toast.LENGTH_SHORT).show();
                return;
            }

            if (quantityText.isEmpty()) {
                Toast.makeText(this, getString(R.string.e_qty), Toast.LENGTH_SHORT).show();
                return;
            }

            if (priceText.isEmpty()) {
                Toast.makeText(this, getString(R.string.e_prc), Toast.LENGTH_SHORT).show();
                return;
            }

            // A non-null product means edit, using its id. The popup closes as soon as the request
            // is queued, before the server answers.
            if (product != null) {
                editProduct(measureText, codeText, descriptionText, nameText, quantityText, priceText, product.getId());
                detailPopup.dismiss();
            } else {
                addProduct(measureText, codeText, descriptionText, nameText, quantityText, priceText);
                detailPopup.dismiss();
            }
        });

        // The unit list is positioned from this button's screen rectangle.
        measureButton.setOnClickListener(v -> showUnitPopup(measureButton));
    }

    /**
     * Lists every unit from the local database in a popup with a search box, and calls
     * onUnitSelected when one is chosen.
     */
    private void showUnitPopup(ImageButton measureButton) {
    unitPopup = new PopupWindow(this);
    View popupView = View.inflate(this, R.layout.unit_list_popup, null);
    unitPopup.setContentView(popupView);
    unitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    unitPopup.setTouchable(true);
    unitPopup.setFocusable(true);
    unitPopup.setOutsideTouchable(false);

    // measureButton ki position pop-up ke liye
    Rect rect = getViewRect(measureButton);
    unitPopup.setAnimationStyle(R.style.Animation);

    new Handler().postDelayed(new ShowUnitPopup(this, popupView, rect), 100);

    EditText searchEditText = popupView.findViewById(R.id.ed_data_search);
    Drawable searchIcon = AppCompatResources.getDrawable(this, R.drawable.ic_search_2);
    searchEditText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);

    RecyclerView unitRecyclerView = popupView.findViewById(R.id.list_rec_view);
    unitRecyclerView.setHasFixedSize(true);
    unitRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    QuotationDatabase db = new QuotationDatabase(this);
    SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
    String sql = "SELECT * FROM " + "manage_unit";
    List unitList = new ArrayList<>();
    // The raw query on manage_unit only checks whether any rows exist; the list itself comes from
    // db.getUnits(), and an empty table gives an empty adapter.
    Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

    if (cursor != null && cursor.getCount() > 0) {
        unitList = new ArrayList<>(db.getUnits());
    }
    // The cursor is used only for its row count and is closed right after.
    if (cursor != null) {
        cursor.close();
    }

    UnitAdapter unitAdapter = new UnitAdapter(this, unitList, this);
    unitRecyclerView.setAdapter(unitAdapter);

    searchEditText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change refilters the unit list with the full current query.
            unitAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    });

    unitPopup.setOnDismissListener(() -> unitPopup.dismiss());
}

    /**
     * Returns the view's bounds in screen pixels, e.g. a 100x40 view at (20, 300) gives left 20,
     * top 300, right 120, bottom 340. It returns null for a null view or when getLocationOnScreen
     * throws a NullPointerException.
     */
    private static Rect getViewRect(View view) {
        int[] location = {0, 0};
        if (view == null) {
            return null;
        }
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    /**
     * Creates a product on the server and, on success, stores the product the server returns (with
     * its new id) in the local database. The arguments are the trimmed form values.
     */
    private void addProduct(final String pMeasure, final String pCode,
                            final String pDescription, final String pName,
                            final String pQuantity, final String pPrice) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // A POST, so getParams below is sent as a form body.
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://apps.example/quotation/api/add_product.php",
                response -> {
                    // A null reply, or the text "null" or "connection failed" in any letter case,
                    // only closes the dialog, and nothing is stored.
                    if (response != null && !response.equalsIgnoreCase("null") &&
                            !response.equalsIgnoreCase("connection failed")) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JsonResponse(response).parse();
                        try {
                            // Success requires "error" to be the string "false"; otherwise any
                            // "msg" is shown. If a p_ field is missing, getString throws, the
                            // exception is printed and nothing is inserted.
                            if (jsonObject.has("error") &&
                                    jsonObject.getString("error").equals("false")) {
                                // The stored values come from the server's reply, not from the
                                // typed text.
                                String id = jsonObject.getString("id");
                                String code = jsonObject.getString("p_code");
                                String description = jsonObject.getString("p_description");
                                String name = jsonObject.getString("p_name");
                                String quantity = jsonObject.getString("p_quantity");
                                String price = jsonObject.getString("p_price");
                                String measure = jsonObject.getString("p_measure");
                                Product product = new Product();
                                product.setId(id);
                                // mainUserId holds the MU id and companyId the company id; loadProducts
                                // selects products by company id.
                                product.setMainUserId(userMuId);
                                product.setCompanyId(companyId);
                                // Server p_code goes into code, p_description into description, quantity
                                // into quantity and measure into unitMeasure; showProductDetail reads
                                // them back from these same fields.
                                product.setCode(code);
                                product.setDescription(description);
                                product.setName(name);
                                product.setPrice(price);
                                product.setQuantity(quantity);
                                product.setUnitMeasure(measure);
                                database.insertProduct(product);
                                // Rebuilds the list so the new row and the updated count appear.
                                loadProducts();
                            } else if (jsonObject.has("msg")) {
                                String message = jsonObject.getString("msg");
                                Toast.makeText(MProduct.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                },
                error -> progressDialog.dismiss()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("c_id", companyId);
                params.put("mu_id", userMuId);
                params.put("u_id", userId);
                params.put("p_name", pName);
                params.put("p_code", pCode);
                params.put("p_description", pDescription);
                params.put("p_quantity", pQuantity);
                params.put("p_price", pPrice);
                params.put("p_measure", pMeasure);
                return params;
            }
        };
        // Each attempt may take 50 seconds; retry rethrows the error, so a failed attempt ends the
        // request and the error listener closes the dialog.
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
        BaseApplication.requestQueue(this).add(request);
    }

    /**
     * Same flow as addProduct, but also sends the product id and updates the matching local row
     * instead of inserting a new one.
     */
    private void editProduct(final String pMeasure, final String pCode,
                             final String pDescription, final String pName,
                             final String pQuantity, final String pPrice,
                             final String productId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://apps.example/quotation/api/edit_product.php",
                response -> {
                    if (response != null && !response.equalsIgnoreCase("null") &&
                            !response.equalsIgnoreCase("connection failed")) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JsonResponse(response).parse();
                        try {
                            if (jsonObject.has("error") &&
                                    jsonObject.getString("error").equals("false")) {
                                String id = jsonObject.getString("id");
                                String code = jsonObject.getString("p_code");
                                String description = jsonObject.getString("p_description");
                                String name = jsonObject.getString("p_name");
                                String quantity = jsonObject.getString("p_quantity");
                                String price = jsonObject.getString("p_price");
                                String measure = jsonObject.getString("p_measure");
                                Product product = new Product();
                                product.setId(id);
                                product.setMainUserId(userMuId);
                                product.setCompanyId(companyId);
                                product.setCode(code);
                                product.setDescription(description);
                                product.setName(name);
                                product.setPrice(price);
                                product.setQuantity(quantity);
                                product.setUnitMeasure(measure);
                                // The local row is matched by the id in the reply, not by
                                // productId.
                                database.updateProduct(product, id);
                                loadProducts();
                            } else if (jsonObject.has("msg")) {
                                String message = jsonObject.getString("msg");
                                Toast.makeText(MProduct.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                },
                error -> progressDialog.dismiss()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Names the product being changed; the remaining fields match addProduct.
                params.put("id", productId);
                params.put("c_id", companyId);
                params.put("mu_id", userMuId);
                params.put("u_id", userId);
                params.put("p_name", pName);
                params.put("p_code", pCode);
                params.put("p_description", pDescription);
                params.put("p_quantity", pQuantity);
                params.put("p_price", pPrice);
                params.put("p_measure", pMeasure);
                return params;
            }
        };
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
        BaseApplication.requestQueue(this).add(request);
    }

    /**
     * Filters the product adapter as the query changes, then refreshes the result count.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (productAdapter != null) {
                    productAdapter.getFilter().filter(newText);
                }
                // Filtering runs asynchronously, so the count is read 100 ms later. It uses the
                // adapter's item count, unlike loadProducts, which uses products.size().
                new Handler().postDelayed(() -> totalItemsText.setText(getString(R.string.results) + " (" + productAdapter.getItemCount() + ")"), 100L);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // s_view is the real search field and s_item is a placeholder that only shows a message;
        // exactly one of the two is made visible.
        getMenuInflater().inflate(R.menu.menu_new_search, menu);
        MenuItem searchItem = menu.findItem(R.id.s_view);
        MenuItem sItem = menu.findItem(R.id.s_item);
        if (!AppUtils.getSearchAccess(subscriptionId, subscriptionStatus).isEmpty()) {
            searchItem.setVisible(true);
            sItem.setVisible(false);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("type here...");
            searchView.setFocusable(false);
            // Opens the search field expanded but without focus.
            searchView.setIconified(false);
            searchView.clearFocus();
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Links the view to this activity's searchable configuration from the system search
            // service.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            setupSearch(searchView);
        } else {
            searchItem.setVisible(false);
            sItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens NQuotation but, unlike onBackPressed, does not finish this activity.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), NQuotation.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (item.getItemId() == R.id.s_item) {
            Toast.makeText(this, "Purchase a Subscription for Search Product!", Toast.LENGTH_LONG).show();
        }
        // n_item opens an empty add form only when a company id is stored.
        if (item.getItemId() == R.id.n_item) {
            if (companyId.isEmpty()) {
                Toast.makeText(this, "Please add a company to access all the functionality of the application.", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getBaseContext(), NUCompany.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                showProductDetail(this, bottomLayout, null);
            }
        }
        // Every item also passes through the default handling, whatever branch ran above.
        return super.onOptionsItemSelected(item);
    }
}
