/*
 * Runs the new-quotation form for the company stored under SCompany comId, using session values
 * from App_Session for the owner ids and the ad and report access checks. Items live in an
 * in-memory list shown by ItemAdapter: the item popup adds rows, a row click removes one, and each
 * change ends in updateTotals, which also runs on any edit of the discount or tax-rate fields.
 * Totals are subtotal, then discount, then each tax rate applied to the discounted total. Saving
 * writes the quotation row and its items to QuotationDatabase under nextId and opens VQuotation.
 * EQuotation reuses the whole form and overrides postPopup and saveQuotation.
 */
package com.talvaza.quotation.quotation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.ExitActivity;
import com.talvaza.quotation.activity.UserProfile;
import com.talvaza.quotation.dashboard.activity.Chart;
import com.talvaza.quotation.dashboard.activity.Dashboard;
import com.talvaza.quotation.faq.activity.Faq;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.report.activity.MReport;
import com.talvaza.quotation.sync.activity.MAppSync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.ClientSelectListener;
import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.quotation.list.ItemAdapter;
import app.quotation.list.Quotation;
import app.ui.AppUtils;
import app.ui.CompanyClientActivity;
import model.product.Product;

/**
 * Home screen: the editor for a new quotation of the selected company. Saving stores the
 * quotation and its items on the device and opens the view screen.
 */
public class NQuotation extends AppCompatActivity implements ClientSelectListener, ItemAdapter.OnItemClickListener {
    /**
     * The item popup most recently built; the add and close handlers dismiss whatever popup this
     * field holds when clicked.
     */
    PopupWindow popupWindow;
    QuotationDatabase dbHelper;
    CompanyClientActivity companyClient;
    /**
     * The rows on screen, handed to ItemAdapter at creation; every change here is followed by
     * notifyDataSetChanged and updateTotals.
     */
    List<QuotationItem> items = new ArrayList<>();
    ItemAdapter itemAdapter;

    String userId = "";
    /**
     * Owner id written on every quotation and item row; falls back to userId when the session has
     * none.
     */
    String userMuId = "";
    /**
     * subId and subStatus only feed the AppUtils access checks for hiding ads and opening reports.
     */
    String subId = "";
    String subStatus = "";
    /**
     * "" until a company is known; product lookups, the company name and the saved quotation all
     * use it.
     */
    String companyId = "";

    TextView companyNameView, headerView, selectClient, addItem, subTotalView, grandTotalView;
    EditText dateInput, serialInput, poSoInput;
    EditText clientNameInput, clientAttentionInput, clientTaxInput, clientContactInput, clientEmailInput, clientAddressInput;
    EditText dearNameInput, dearMessageInput, dearThankInput, dearCompanyInput;
    EditText discountPercentInput, discountAmountInput;
    EditText tax1Input, taxRate1Input, tax2Input, taxRate2Input, tax3Input, taxRate3Input;
    EditText thankInput, validUptoInput;
    RecyclerView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_quotation);
        getSupportActionBar().setTitle(getString(R.string.new_quotation));

        // The database helper must exist before nextId runs further down.
        dbHelper = new QuotationDatabase(this);
        companyClient = new CompanyClientActivity(this, this);

        SharedPreferences userInfo = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = userInfo.getString("user_Id", "");
        userMuId = userInfo.getString("user_MUId", "");
        subId = userInfo.getString("user_Sub_Id", "");
        subStatus = userInfo.getString("user_Sub_Status", "");
        if (userMuId.equals("")) {
            userMuId = userId;
        }

        SharedPreferences companyInfo = getSharedPreferences("SCompany", MODE_PRIVATE);
        companyId = companyInfo.getString("comId", "");

        companyNameView = findViewById(R.id.com_name);
        headerView = findViewById(R.id.quo_header);
        dateInput = findViewById(R.id.quo_date);
        serialInput = findViewById(R.id.quo_sr_no);
        poSoInput = findViewById(R.id.quo_po_so);
        selectClient = findViewById(R.id.select_client);
        clientNameInput = findViewById(R.id.cli_com_name);
        clientAttentionInput = findViewById(R.id.cli_att);
        clientTaxInput = findViewById(R.id.cli_gst_tax_no);
        clientContactInput = findViewById(R.id.cli_contact_no);
        clientEmailInput = findViewById(R.id.cli_email);
        clientAddressInput = findViewById(R.id.cli_address);
        dearNameInput = findViewById(R.id.quo_d_name);
        dearMessageInput = findViewById(R.id.quo_d_msg);
        dearThankInput = findViewById(R.id.quo_d_thank);
        dearCompanyInput = findViewById(R.id.quo_d_c_name);
        addItem = findViewById(R.id.add_item);
        itemList = findViewById(R.id.item_list);
        discountPercentInput = findViewById(R.id.dis_per);
        discountAmountInput = findViewById(R.id.dis_amt);
        tax1Input = findViewById(R.id.tax_1);
        taxRate1Input = findViewById(R.id.tax_rate_1);
        tax2Input = findViewById(R.id.tax_2);
        taxRate2Input = findViewById(R.id.tax_rate_2);
        tax3Input = findViewById(R.id.tax_3);
        taxRate3Input = findViewById(R.id.tax_rate_3);
        subTotalView = findViewById(R.id.sub_total);
        grandTotalView = findViewById(R.id.grand_total);
        thankInput = findViewById(R.id.quo_m_thank);
        validUptoInput = findViewById(R.id.quo_valid_upto);
        Button saveButton = findViewById(R.id.save_quotation);

        headerView.setText(getString(R.string.hdr_quotn));
        // Locale.US keeps ASCII digits in the date whatever the device language.
        dateInput.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        // The serial starts as the id the next save will use, unless another quotation is saved
        // first.
        serialInput.setText(nextId());

        itemList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is the row click listener, so onItemClick below removes the clicked row.
        itemAdapter = new ItemAdapter(this, items, this);
        itemList.setAdapter(itemAdapter);

        // Any change of discount or tax rate recomputes the totals.
        TextWatcher totalsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }
        };
        // Item changes are not seen by these watchers, so the add and remove paths call
        // updateTotals themselves.
        discountPercentInput.addTextChangedListener(totalsWatcher);
        discountAmountInput.addTextChangedListener(totalsWatcher);
        taxRate1Input.addTextChangedListener(totalsWatcher);
        taxRate2Input.addTextChangedListener(totalsWatcher);
        taxRate3Input.addTextChangedListener(totalsWatcher);

        // Ads Code Start Here
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A non-empty premium-access result hides the ad container; the ad request above is still
        // made.
        if (!AppUtils.getPremiumAccess(subId, subStatus).isEmpty()) {
            LinearLayout adsLayout = findViewById(R.id.lin_ads);
            adsLayout.setVisibility(View.GONE);
        }
        // End Here

        // Bottom Menu
        LinearLayout l_home = findViewById(R.id.lin_bttm_home);
        LinearLayout l_client = findViewById(R.id.lin_bttm_client);
        LinearLayout l_product = findViewById(R.id.lin_bttm_product);
        LinearLayout l_quotation = findViewById(R.id.lin_bttm_quotation);
        LinearLayout l_report = findViewById(R.id.lin_bttm_report);

        // This is the current screen, so its own tab does nothing.
        l_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        l_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MCliVen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        l_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MProduct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        l_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        l_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports open only when the report-access check returns text; otherwise a long
                // toast asks for an upgrade.
                if (!AppUtils.getReportAccess(subId, subStatus).isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                } else {
                    Toast.makeText(NQuotation.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Bottom Menu Replace
        CardView hBottom = findViewById(R.id.c_bttm_home);
        float margin = 4;
        // 4 dp converted with the display density, e.g. a density of 2.0 gives 8 px on every side
        // of the home card.
        int marginPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()));
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) hBottom.getLayoutParams();
        marginParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        hBottom.requestLayout();

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyClient.showHeaderPopup(headerView, headerView, getString(R.string.hdr_quotn), getString(R.string.hdr_estimate));
            }
        });
        selectClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyClient.showClientPopup(companyId, selectClient);
            }
        });
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemPopup(addItem);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuotation();
            }
        });

        // With no items yet this shows a subtotal and grand total of zero.
        updateTotals();

        // Without a selected company the server is asked for one; the answer arrives in
        // onCompanySelected.
        if (companyId.isEmpty()) {
            companyClient.loadCompany();
        } else {
            showCompany();
        }
    }

    /**
     * The id a new quotation gets: the last stored id plus one, "1" for an empty table.
     */
    String nextId() {
        String last = dbHelper.getLastQuotationId();
        if (last.isEmpty()) {
            return "1";
        }
        // Non-digits are stripped before parsing, e.g. a last id "Q-41" becomes "41" and the
        // result is "42".
        return String.valueOf(Long.parseLong(last.replaceAll("[^0-9]", "")) + 1);
    }

    void showCompany() {
        // Only the first company row is read; without one the name view keeps its current text.
        Cursor cursor = dbHelper.getCompanyCursor(companyId);
        if (cursor.moveToFirst()) {
            companyNameView.setText(cursor.getString(cursor.getColumnIndex("c_name")));
        }
        cursor.close();
    }

    @Override
    public void onCompanySelected(String id) {
        // A registered company has been stored under SCompany comId; "" means there is none.
        if (!id.isEmpty()) {
            // The argument only says whether a company exists; the id itself is re-read from the
            // same preference the constructor uses.
            companyId = getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", "");
            showCompany();
        }
    }

    @Override
    public void onClientSelected(String name, String taxNo, String email, String attention, String contactNo, String address) {
        clientNameInput.setText(name);
        clientTaxInput.setText(taxNo);
        clientEmailInput.setText(email);
        clientAttentionInput.setText(attention);
        clientContactInput.setText(contactNo);
        clientAddressInput.setText(address);
    }

    void showItemPopup(View anchor) {
        // A fresh popup is built on every call; it takes focus so its fields can be typed into,
        // and outside touches do not close it.
        popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View popupView = View.inflate(this, R.layout.item_popup, null);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.Animation);

        EditText searchProduct = popupView.findViewById(R.id.search_product);
        ListView productList = popupView.findViewById(R.id.product_list);
        final EditText codeInput = popupView.findViewById(R.id.item_code);
        final EditText nameInput = popupView.findViewById(R.id.item_name);
        final EditText descriptionInput = popupView.findViewById(R.id.item_description);
        final EditText quantityInput = popupView.findViewById(R.id.item_quantity);
        final EditText unitInput = popupView.findViewById(R.id.item_unit);
        final EditText priceInput = popupView.findViewById(R.id.item_price);
        Button addButton = popupView.findViewById(R.id.add_item_button);
        TextView close = popupView.findViewById(R.id.close_Button);

        // The newest products first; while the search box has text, the matching ones.
        final List<Product> products = new ArrayList<>();
        final ArrayAdapter<String> productAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        productList.setAdapter(productAdapter);
        listProducts(products, productAdapter, dbHelper.getRecentProducts(companyId));

        searchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    listProducts(products, productAdapter, dbHelper.getRecentProducts(companyId));
                } else {
                    // Each edit of the search box queries the database again; clearing it returns
                    // to the recent products.
                    listProducts(products, productAdapter, dbHelper.searchProducts(s.toString(), companyId));
                }
            }
        });

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = products.get(position);
                codeInput.setText(product.getCode());
                nameInput.setText(product.getName());
                descriptionInput.setText(product.getDescription());
                unitInput.setText(product.getUnitMeasure());
                priceInput.setText(product.getPrice());
                // Picking a product fills the form and resets the quantity to 1.
                quantityInput.setText("1");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = quantityInput.getText().toString();
                String price = priceInput.getText().toString();
                // Example: quantity "2" and price "150.50" give 301.0 before formatting. The
                // quotation id is left "" here and set when insertRows copies the row.
                String amount = AppUtils.formatAmount(amountOf(quantity) * amountOf(price));
                items.add(new QuotationItem("", companyId, userMuId, codeInput.getText().toString(),
                        descriptionInput.getText().toString(), nameInput.getText().toString(), quantity,
                        price, amount, unitInput.getText().toString(), "123"));
                itemAdapter.notifyDataSetChanged();
                updateTotals();
                // Dismissed only after the list and totals are updated.
                popupWindow.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        postPopup(anchor, VQuotation.getViewRect(anchor));
    }

    private void listProducts(List<Product> products, ArrayAdapter<String> adapter, List<Product> found) {
        // Both lists are cleared and refilled from the same results so positions stay aligned;
        // each entry reads as name followed by price in brackets.
        products.clear();
        products.addAll(found);
        adapter.clear();
        for (Product product : found) {
            adapter.add(product.getName() + " (" + product.getPrice() + ")");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the item popup 100 ms later, below the anchor.
     */
    void postPopup(View anchor, Rect rect) {
        // Hands the anchor and its on-screen rect from VQuotation.getViewRect to
        // NQuotationPopupPoster, which the Handler runs on this thread 100 ms later; EQuotation
        // overrides this to use its own poster.
        new Handler().postDelayed(new NQuotationPopupPoster(this, anchor, rect), 100);
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from ItemAdapter and must be a current index of items.
        items.remove(position);
        itemAdapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * The number in a typed or stored amount: everything but digits and dots is dropped, and
     * an empty or unreadable rest counts as 0.
     */
    static double amountOf(String text) {
        // Example: "1,250.50" becomes "1250.50" and reads as 1250.5; "-5" becomes 5 because the
        // sign is dropped; "1.2.3" keeps both dots, fails to parse and reads as 0.
        String digits = text == null ? "" : text.replaceAll("[^.0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A "123" row is priced as quantity x price; any other row carries its own amount.
     */
    static double rowAmount(QuotationItem item) {
        // Rows added through the popup carry type "123", so their amount always follows the
        // current quantity and price; rows of other types use the amount they were stored with.
        if ("123".equals(item.getProductType())) {
            return amountOf(item.getQuantity()) * amountOf(item.getPrice());
        }
        return amountOf(item.getAmount());
    }

    double subTotal() {
        // An empty list gives 0.
        double subtotal = 0;
        for (QuotationItem item : items) {
            subtotal += rowAmount(item);
        }
        return subtotal;
    }

    /**
     * The subtotal less the discount: a typed amount wins over the percentage.
     */
    double afterDiscount(double subtotal) {
        double discount;
        // The amount field counts as set when it contains any digit or dot. Example: subtotal 500,
        // percentage 10 and no amount give 450; an amount of 20 gives 480 whatever the percentage.
        if (!discountAmountInput.getText().toString().replaceAll("[^.0-9]", "").isEmpty()) {
            discount = amountOf(discountAmountInput.getText().toString());
        } else {
            discount = subtotal * amountOf(discountPercentInput.getText().toString()) / 100;
        }
        return subtotal - discount;
    }

    static double taxOf(double afterDiscount, EditText rateInput) {
        // Each tax is taken on the discounted total, never on another tax: 450 at 18 and 2 gives
        // 81 and 9.
        return afterDiscount * amountOf(rateInput.getText().toString()) / 100;
    }

    double grandTotal() {
        // Continuing the example, 450 + 81 + 9 = 540.
        double after = afterDiscount(subTotal());
        return after + taxOf(after, taxRate1Input) + taxOf(after, taxRate2Input) + taxOf(after, taxRate3Input);
    }

    void updateTotals() {
        // Both views are recomputed from items and the form each time, so nothing is cached
        // between calls.
        subTotalView.setText(AppUtils.formatCurrency(subTotal()));
        grandTotalView.setText(AppUtils.formatCurrency(grandTotal()));
    }

    /**
     * The stored tax value is the amount, "" when no rate was typed.
     */
    private static String taxValue(double afterDiscount, EditText rateInput) {
        // An empty rate stores "", which EQuotation reads back as no rate; example: rate 18
        // against 450 stores the formatted 81.
        if (rateInput.getText().toString().isEmpty()) {
            return "";
        }
        return AppUtils.formatAmount(taxOf(afterDiscount, rateInput));
    }

    private static String columnText(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        // A null column becomes "" so the quotation never carries null company text.
        return value == null ? "" : value;
    }

    Quotation buildQuotation(String id) {
        // Company fields default to "" when the company row is missing.
        String companyTaxNo = "", companyName = "", street = "", town = "", mobile = "", email = "", website = "";
        List<String> address = new ArrayList<>();
        Cursor cursor = dbHelper.getCompanyCursor(companyId);
        if (cursor.moveToFirst()) {
            companyTaxNo = columnText(cursor, "c_gst_tax_num");
            companyName = columnText(cursor, "c_name");
            street = columnText(cursor, "c_addr_line_1");
            town = columnText(cursor, "c_addr_ine_2");
            mobile = columnText(cursor, "c_mobile");
            email = columnText(cursor, "c_email");
            website = columnText(cursor, "c_website");
            // Only non-empty address parts are kept and joined with ", ", so a row with only a
            // city and a country gives "city, country" with no empty gaps.
            for (String column : new String[]{"c_addr_locality", "c_addr_city", "c_addr_state", "c_addr_zipcode", "c_addr_country"}) {
                String part = columnText(cursor, column);
                if (!part.isEmpty()) {
                    address.add(part);
                }
            }
        }
        cursor.close();

        // Computed once and shared by the three tax values, matching the base grandTotal uses.
        double after = afterDiscount(subTotal());
        return new Quotation(id, userMuId, userId, companyId, companyName, companyTaxNo, street, town,
                TextUtils.join(", ", address), mobile, email, website,
                headerView.getText().toString(), dateInput.getText().toString(),
                serialInput.getText().toString(), poSoInput.getText().toString(),
                clientAttentionInput.getText().toString(), clientNameInput.getText().toString(),
                clientTaxInput.getText().toString(), clientContactInput.getText().toString(),
                clientEmailInput.getText().toString(), clientAddressInput.getText().toString(),
                dearNameInput.getText().toString(), dearMessageInput.getText().toString(),
                dearThankInput.getText().toString(), dearCompanyInput.getText().toString(),
                discountPercentInput.getText().toString(), discountAmountInput.getText().toString(),
                tax1Input.getText().toString(), taxValue(after, taxRate1Input),
                tax2Input.getText().toString(), taxValue(after, taxRate2Input),
                tax3Input.getText().toString(), taxValue(after, taxRate3Input),
                AppUtils.formatAmount(grandTotal()),
                thankInput.getText().toString(), validUptoInput.getText().toString());
    }

    void saveQuotation() {
        // The id comes from the database at save time, not from the serial field; the serial text
        // is stored as its own field.
        String id = nextId();
        dbHelper.insertQuotation(buildQuotation(id));
        // The quotation row is written first, and every item then gets the same id.
        insertRows(id);
        openView(id, headerView.getText().toString());
    }

    void insertRows(String id) {
        // Each row is written as a copy carrying the quotation id, company and owner; "123" rows
        // get their amount recomputed so the stored amount matches quantity x price.
        for (QuotationItem item : items) {
            String amount = item.getAmount();
            if ("123".equals(item.getProductType())) {
                amount = AppUtils.formatAmount(rowAmount(item));
            }
            dbHelper.insertQuotationProduct(new QuotationItem(id, companyId, userMuId, item.getCode(),
                    item.getDescription(), item.getName(), item.getQuantity(), item.getPrice(), amount,
                    item.getUnitMeasure(), item.getProductType()));
        }
    }

    void openView(String id, String header) {
        // "quoId" and "quoHeader" are the same extras EQuotation reads when this quotation is
        // edited later.
        Intent intent = new Intent(getBaseContext(), VQuotation.class);
        intent.putExtra("quoId", id);
        intent.putExtra("quoHeader", header);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
        // Finishing means back from the view screen does not return to this editor.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.m_dashboard) {
            intent = new Intent(getBaseContext(), Dashboard.class);
        } else if (id == R.id.m_chart) {
            intent = new Intent(getBaseContext(), Chart.class);
        } else if (id == R.id.m_pdf) {
            intent = new Intent(getBaseContext(), ManagePdf.class);
        } else if (id == R.id.m_sync) {
            intent = new Intent(getBaseContext(), MAppSync.class);
        } else if (id == R.id.m_profile) {
            intent = new Intent(getBaseContext(), UserProfile.class);
        } else if (id == R.id.m_language) {
            intent = new Intent(getBaseContext(), PLanguage.class);
        } else if (id == R.id.m_company) {
            intent = new Intent(getBaseContext(), MCompany.class);
        } else if (id == R.id.m_user) {
            intent = new Intent(getBaseContext(), MUser.class);
        } else if (id == R.id.m_faq) {
            intent = new Intent(getBaseContext(), Faq.class);
            // Only the FAQ screen receives an extra, telling it it was opened from inside the app.
            intent.putExtra("cFrom", "inside");
        }
        // Unmatched ids fall through to the default handling.
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back on this screen goes through ExitActivity instead of simply closing the activity.
        ExitActivity.exitApplication(this);
    }
}
