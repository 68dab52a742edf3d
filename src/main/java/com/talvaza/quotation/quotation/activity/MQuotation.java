/*
 * Lists a company's stored quotations, filtered by a year spinner and a month spinner, with a
 * bottom menu and an options menu leading to other screens. onCreate reads session and company ids
 * from shared preferences, then fills the year spinner. Choosing a year rebuilds the month
 * spinner, and a month choice loads rows from QuotationDatabase through loadQuotationsForPeriod. A
 * non-empty AppUtils.getPremiumAccess result decides whether ad rows are mixed into the list,
 * whether the banner layout is hidden and whether the search view is offered. onListChanged
 * reloads with the current selections, and typing in the search view filters the adapter in place.
 */
package com.talvaza.quotation.quotation.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.report.activity.MReport;
import com.google.android.gms.ads.AdView;

import app.database.QuotationDatabase;
import app.listener.OnListChangedListener;
import app.quotation.list.Quotation;
import app.quotation.list.QuotationListAdapter;
import app.ui.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;

public class MQuotation extends AppCompatActivity implements OnListChangedListener {
    QuotationListAdapter adapter;
    TextView resultCountView;
    /**
     * Created once in onCreate and used by both load methods for every database read.
     */
    public QuotationDatabase dbHelper;
    /**
     * Parallel lists: the spinner shows yearLabels, and yearValues holds the value at the same
     * position, with "00" at position 0 for the All entry.
     */
    ArrayList<String> yearLabels, yearValues;
    Spinner yearSpinner,monthSpinner;
    /**
     * Position 0 of monthLabels is "All" and positions 1 to 12 are month names; monthValues holds
     * "00" to "12" at the matching positions.
     */
    ArrayList<String> monthLabels, monthValues;
    /**
     * These hold spinner values, not labels, and stay empty until a selection is reported, so a
     * reload before then passes empty strings.
     */
    String selectedMonth = "";
    String selectedYear = "";
    /**
     * Last list read from the database, without ad rows; its size is what the load methods show as
     * the result count.
     */
    ArrayList<Quotation> quotations;

    /**
     * Filled from the App_Session preferences in onCreate; subscriptionId and subscriptionStatus
     * feed every premium and report access check below.
     */
    String userId = "";
    String userMuId = "";
    String subscriptionId = "";
    String subscriptionStatus = "";
    String companyId = "";

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.a_m_quotation);

        // Toolbar
        getSupportActionBar().setTitle(getString(R.string.mng_quotation));

        dbHelper = new QuotationDatabase(this);

        // User Information
        SharedPreferences userInfo;
        userInfo = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = userInfo.getString("user_Id", "");
        userMuId = userInfo.getString("user_MUId", "");
        userInfo.getString("user_Company", "");
        userInfo.getString("user_Name", "");
        userInfo.getString("user_Email", "");
        subscriptionId = userInfo.getString("user_Sub_Id", "");
        userInfo.getString("user_Sub_OId", "");
        userInfo.getString("user_Sub_PMode", "");
        userInfo.getString("user_Sub_EDate", "");
        subscriptionStatus = userInfo.getString("user_Sub_Status", "");

        // An empty user_MUId falls back to user_Id, so userMuId is empty only when both stored
        // values are empty.
        if (userMuId.equals("")) {
            userMuId = userId;
        }

        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        // Empty when no company id is stored; it is passed unchanged to both database queries.
        companyId = companyPrefs.getString("comId", "");

        resultCountView = findViewById(R.id.qtotal_item);
        recyclerView = findViewById(R.id.list_rec_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        LinearLayout filterLayout = findViewById(R.id.lin_filter);

        yearSpinner = findViewById(R.id.year_spinner);
        yearValues = new ArrayList<>();
        yearLabels = new ArrayList<>();
        monthSpinner = findViewById(R.id.month_spinner);
        monthLabels = new ArrayList<>();
        monthValues = new ArrayList<>();

        // Ads Code Start Here
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Throughout this class, a non-empty result from getPremiumAccess counts as premium; here
        // it hides the ad container after the banner request has already been made.
        if(!AppUtils.getPremiumAccess(subscriptionId, subscriptionStatus).isEmpty()) {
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

        // Each bottom menu item starts its screen with the same bottom_up animations, and none of
        // them finishes this activity.
        l_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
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
        // Tapping the quotation item does nothing, since this activity is the quotation screen.
        l_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        l_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports open only when getReportAccess returns a non-empty string; otherwise a
                // long toast asks the user to upgrade.
                if (!AppUtils.getReportAccess(subscriptionId, subscriptionStatus).isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                } else {
                    Toast.makeText(MQuotation.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Bottom Menu Replace
        CardView qBottom = findViewById(R.id.c_bttm_quotation);
        float margin = 4;
        // Converts 4 dp to whole pixels for the display density; at a density of 2.0 this gives 8
        // px, which is set on all four sides of the quotation card only.
        int marginPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()));
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) qBottom.getLayoutParams();
        marginParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        // requestLayout makes the new margins take effect, because changing the params object
        // alone does not start a layout pass.
        qBottom.requestLayout();

        // The list is not loaded here; loading waits for the spinner listeners to report a
        // selection.
        setupYearSpinner();
    }

    /**
     * Fills both year lists so that index 0 is "00" (All), followed by 2018 to 2023 and then each
     * year from 2024 on; the two lists always stay the same length.
     */
    private void setupYearSpinner() {
        yearValues.clear();
        yearLabels.clear();
        // Add "All" option
        yearValues.add("00");
        yearValues.add("2018");
        yearValues.add("2019");
        yearValues.add("2020");
        yearValues.add("2021");
        yearValues.add("2022");
        yearValues.add("2023");
        yearLabels.add(getString(R.string.pro_common_all));
        yearLabels.add("2018");
        yearLabels.add("2019");
        yearLabels.add("2020");
        yearLabels.add("2021");
        yearLabels.add("2022");
        yearLabels.add("2023");
        // Then each later year up to the current one
        for (int year = 2024; year <= Calendar.getInstance().get(Calendar.YEAR); year++) {
            yearValues.add(String.valueOf(year));
            yearLabels.add(String.valueOf(year));
        }

        // Shows yearLabels with d_spinner_item_1 for the closed spinner and s_spinner_item_1 for
        // the drop-down rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.d_spinner_item_1,
                yearLabels
        );
        adapter.setDropDownViewResource(R.layout.s_spinner_item_1);
        yearSpinner.setAdapter(adapter);

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedYear = "";
                // Get actual value
                selectedYear = yearValues.get(position);
                // Each year choice rebuilds the month spinner and its adapter; the list itself
                // loads from the month listener, which reads selectedYear when it fires.
                setupMonthSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action needed
            }
        });
    }
    /**
     * Rebuilds the fixed month lists and adapter on each call and installs the listener that
     * triggers loading.
     */
    private void setupMonthSpinner() {
        monthValues.clear();
        monthLabels.clear();
        monthLabels.add("All");
        monthLabels.add("Jan");
        monthLabels.add("Feb");
        monthLabels.add("Mar");
        monthLabels.add("Apr");
        monthLabels.add("May");
        monthLabels.add("Jun");
        monthLabels.add("Jul");
        monthLabels.add("Aug");
        monthLabels.add("Sep");
        monthLabels.add("Oct");
        monthLabels.add("Nov");
        monthLabels.add("Dec");

        // Add month values "00" to "12", "00" meaning all months
        for (int i = 0; i <= 12; i++) {
            // Pads single digits, so i = 5 gives "05" and i = 10 gives "10"; All at position 0
            // maps to "00" and Jan at position 1 maps to "01".
            String value = (i < 10 ? "0" : "") + i;
            monthValues.add(value);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.d_spinner_item_1,
                monthLabels
        );
        adapter.setDropDownViewResource(R.layout.s_spinner_item_1);
        monthSpinner.setAdapter(adapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = "";
                // Get actual value
                selectedMonth = monthValues.get(position);
                // The loaded rows depend on both this month and the selectedYear stored by the
                // year listener.
                loadQuotationsForPeriod(selectedMonth, selectedYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action needed
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void loadAllQuotations() {
        quotations = new ArrayList<>(dbHelper.getQuotationsForCompany(companyId));

        if(!AppUtils.getPremiumAccess(subscriptionId, subscriptionStatus).isEmpty()) {
            // Premium users get the database list as both adapter arguments, with no ad rows.
            adapter = new QuotationListAdapter(quotations, quotations, this, this);
            recyclerView.setAdapter(adapter);
        } else {
            ArrayList<Quotation> finalQuotations = new ArrayList<>();
            for (int i = 0; i < quotations.size(); i++) {
                Quotation itemQuotation = quotations.get(i);
                // Inserts an "ads" placeholder before indexes 3, 6, 9 and so on. With 7 quotations
                // the adapter gets 9 rows: 3 items, an ad, 3 items, an ad, 1 item. A list of 3 or
                // fewer gets no ad rows.
                if (i % 3 == 0 && i != 0) {
                    Quotation adsQuotation = new Quotation("ads");
                    finalQuotations.add(adsQuotation);
                }
                finalQuotations.add(itemQuotation);
            }
            adapter = new QuotationListAdapter(finalQuotations, finalQuotations, this, this);
            recyclerView.setAdapter(adapter);
        }
        // Counts only real quotations, so the 7 quotations above show as 7 even though the adapter
        // holds 9 rows.
        resultCountView.setText(getString(R.string.results) + " (" + quotations.size() + ")");
    }
    /**
     * Builds rows the same way as loadAllQuotations, but reads through getQuotationsByPeriod with
     * the month and year values as given; either one may still be "00".
     */
    private void loadFilteredQuotations(String month, String year) {
        quotations = new ArrayList<>(dbHelper.getQuotationsByPeriod(companyId, month, year));

        if(!AppUtils.getPremiumAccess(subscriptionId, subscriptionStatus).isEmpty()) {
            adapter = new QuotationListAdapter(quotations, quotations, this, this);
            recyclerView.setAdapter(adapter);
        } else {
            ArrayList<Quotation> finalQuotations = new ArrayList<>();
            for (int i = 0; i < quotations.size(); i++) {
                Quotation itemQuotation = quotations.get(i);
                if (i % 3 == 0 && i != 0) {
                    Quotation adsQuotation = new Quotation("ads");
                    finalQuotations.add(adsQuotation);
                }
                finalQuotations.add(itemQuotation);
            }
            adapter = new QuotationListAdapter(finalQuotations, finalQuotations, this, this);
            recyclerView.setAdapter(adapter);
        }
        resultCountView.setText(getString(R.string.results) + " (" + quotations.size() + ")");
    }
    private void loadQuotationsForPeriod(String month, String year) {
        // Only the pair "00"/"00" counts as no filter. A single "00" paired with a real month or
        // year goes to the period query, and so do the empty strings held before any selection.
        if (month.equals("00") && year.equals("00")) {
            loadAllQuotations();
        } else {
            loadFilteredQuotations(month, year);
        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onListChanged() {
        // Reloads with the current spinner values, which rebuilds the adapter and resets the
        // result count from the new list.
        loadQuotationsForPeriod(selectedMonth, selectedYear);
    }

    // Get Search Action Menu Event
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The new-item entry is always hidden. Premium users get the search view, and everyone
        // else gets s_item, which only shows a toast when tapped.
        getMenuInflater().inflate(R.menu.menu_new_search, menu);
        MenuItem nItem = menu.findItem(R.id.n_item);
        nItem.setVisible(false);
        MenuItem sViewItem = menu.findItem(R.id.s_view);
        MenuItem sItem = menu.findItem(R.id.s_item);
        if (!AppUtils.getPremiumAccess(subscriptionId, subscriptionStatus).isEmpty()) {
            sViewItem.setVisible(true);
            sItem.setVisible(false);
            // Search View
            SearchView sView = (SearchView) sViewItem.getActionView();
            sView.setQueryHint("type here...");
            // Together these calls open the search view expanded but without focus.
            sView.setFocusable(false);
            sView.setIconified(false);
            sView.clearFocus();
            // Get the search manager from the system
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            // Link the search manager to the search view
            sView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Listener for the searchview
            bindSearchListener(sView);
        } else {
            sViewItem.setVisible(false);
            sItem.setVisible(true);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation starts NQuotation with slide animations but does not finish this activity,
        // unlike onBackPressed; super is still called for every item.
        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), NQuotation.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (id == R.id.s_item) {
            Toast.makeText(this, "Purchase a Subscription for Search Quotation!", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back always goes to NQuotation and finishes this activity without calling super, so the
        // default back handling never runs here.
        Intent intent = new Intent(getBaseContext(), NQuotation.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
    @SuppressLint("SetTextI18n")
    private void bindSearchListener(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default SearchView handling, and filtering
                // happens only on text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Nothing is filtered until a load method has created an adapter, since adapter is
                // set only there.
                if (adapter != null)
                    // The count is set once the filter has published its rows
                    adapter.getFilter().filter(query, new Filter.FilterListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onFilterComplete(int count) {
                            // Each keystroke's filter sets it. The count comes from the adapter's
                            // item count, not from the quotations list used by the load methods.
                            resultCountView.setText(getString(R.string.results) + " (" + adapter.getItemCount() + ")");
                        }
                    });
                // Returning false lets the SearchView go on with its default handling of the
                // change.
                return false;
            }
        });
    }
}
