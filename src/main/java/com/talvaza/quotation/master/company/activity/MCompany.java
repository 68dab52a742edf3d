/*
 * Lists the companies stored locally for the current master user, inserting ad placeholders for
 * users without an ad-free plan, and gates the creation of new companies. Creation is checked
 * against permission, the plan's company limit and a paid plan. This screen also drives a paged
 * sync. onSyncRequested clears the AppDataSync preferences and the manage_product, manage_cv,
 * manage_quotation and quotation_product tables, then asks CompanySyncManager for page 0. Each
 * onMessage asks for the next page using the shared syncPage counter, and onError restarts this
 * activity. Session values are read in onCreate and must be set before loadCompanies runs; bottom
 * tabs and back/home navigation open other screens.
 */
package com.talvaza.quotation.master.company.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.company.Company;
import app.company.CompanyListAdapter;
import app.database.QuotationDatabase;
import app.sync.CompanySyncManager;
import app.sync.SyncCallback;
import app.ui.AppUtils;
import app.ui.ToastHelper;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.talvaza.quotation.subscription.activity.Subscription;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import app.logo.SyncListener;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class MCompany extends AppCompatActivity implements SyncListener, SyncCallback {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CompanyListAdapter companyAdapter;
    QuotationDatabase dbHelper;
    /**
     * Filled from App_Session in onCreate. muId falls back to userId when empty, so an owner has
     * muId equal to userId, which onOptionsItemSelected uses to skip the permission check.
     */
    String userId = "", muId = "", companyId = "", subscriptionId = "", subscriptionStatus = "";
    List<Company> companies;
    ProgressBar progressBar;
    /**
     * Set only when matching rows exist and otherwise stays 0. It feeds the plan-limit and
     * paid-plan checks for new companies.
     */
    int companyCount;
    CompanySyncManager syncManager;
    /**
     * Starts at 0 and is pre-incremented in onMessage, so the first follow-up request asks for
     * page 1.
     */
    int syncPage;

    private void loadCompanies() {
        String query;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // This count query only sets companyCount. The rows themselves come from getCompanies,
        // which is also given the session's companyId.
        query = "SELECT * FROM manage_company WHERE m_u_id = ?";
        Cursor cursor = database.rawQuery(query, new String[]{muId});
        if (cursor != null && cursor.getCount() > 0) companyCount = cursor.getCount();
        if (cursor != null) cursor.close();
        if (companyCount > 0) {
            companies = new ArrayList<>(dbHelper.getCompanies(muId, companyId));
            String s = AppUtils.getAdFreePlan(subscriptionId, subscriptionStatus);
            // A non-empty result from getAdFreePlan means no ads, so the list is shown as it is.
            if (!s.isEmpty()) {
                companyAdapter = new CompanyListAdapter(this, companies, this);
                recyclerView.setAdapter(companyAdapter);
            } else {
                // Insert an ad placeholder before every third company
                ArrayList<Company> companyWithAds = new ArrayList<>();
                for (int i = 0; i < companies.size(); i++) {
                    Company company = companies.get(i);
                    // Example with seven companies A to G: the list becomes A, B, C, ad, D, E, F,
                    // ad, G. A placeholder goes before indices 3 and 6, never first and never
                    // after the last item. The companies field keeps the list without ads.
                    if (i % 3 == 0 && i != 0) {
                        companyWithAds.add(new Company("ads"));
                    }
                    companyWithAds.add(company);
                }
                companyAdapter = new CompanyListAdapter(this, companyWithAds, this);
                recyclerView.setAdapter(companyAdapter);
            }
        } else {
            // No adapter is set in this case, so the list stays empty.
            companies = new ArrayList<>();
        }
    }

    @Override
    public void onSyncRequested(String selectedCompanyId) {
        SharedPreferences.Editor syncPrefsEdit = getSharedPreferences("AppDataSync", MODE_PRIVATE).edit();
        syncPrefsEdit.clear();
        syncPrefsEdit.apply();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("manage_product", null, null);
        db.delete("manage_cv", null, null);
        db.delete("manage_quotation", null, null);
        db.delete("quotation_product", null, null);
        db.close();
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        syncManager.syncCompanyData(muId, selectedCompanyId, 0, new TextView(this));
    }

    @Override
    public void onPermissionsSynced(String message) {
    }

    @Override
    public void onUnitsSynced(String companyId) {
    }

    /**
     * Each page report leads to another request. The company id is read again from SCompany
     * "comId" instead of using the id passed to onSyncRequested.
     */
    @Override
    public void onMessage(String message) {
        // One page is stored; ask for the next until onError reports that none is left.
        syncManager.syncCompanyData(muId, getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", ""), ++syncPage, new TextView(this));
    }

    @Override
    public void onSyncStatus(String message) {
    }

    @Override
    public void showMessage(String error) {
    }

    @Override
    public void onError(String error) {
        // Restarting gives a fresh instance that reloads the list from the database. finish
        // removes the old instance so it does not stay on the back stack.
        startActivity(new Intent(this, MCompany.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always opens NQuotation and does not finish this screen.
        Intent intent = new Intent(getBaseContext(), NQuotation.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_company);

        getSupportActionBar().setTitle(getString(R.string.pro_company));
        dbHelper = new QuotationDatabase(MCompany.this);

        // This activity is passed as both the listener and the callback, so the sync results
        // arrive in the methods above.
        syncManager = new CompanySyncManager(this, this);
        SharedPreferences prefs = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = prefs.getString("user_Id", "");
        muId = prefs.getString("user_MUId", "");
        companyId = prefs.getString("user_Company", "");
        subscriptionId = prefs.getString("user_Sub_Id", "");
        subscriptionStatus = prefs.getString("user_Sub_Status", "");
        // A user with no master id is treated as their own master.
        if (muId.equals("")) muId = userId;

        RelativeLayout parentLayout = findViewById(R.id.rel_main);
        progressBar = findViewById(R.id.prg_bar);
        recyclerView = findViewById(R.id.company_history);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Called after the recycler view and session fields are set, because loadCompanies uses
        // both.
        loadCompanies();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is always requested; for ad-free plans only its container is hidden below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        mAdView.loadAd(adRequest);

        String s = AppUtils.getAdFreePlan(subscriptionId, subscriptionStatus);
        if (!s.isEmpty()) {
            LinearLayout linAds = findViewById(R.id.lin_ads);
            linAds.setVisibility(View.GONE);
        }

        LinearLayout homeTab = findViewById(R.id.lin_bttm_home);
        LinearLayout clientTab = findViewById(R.id.lin_bttm_client);
        LinearLayout productTab = findViewById(R.id.lin_bttm_product);
        LinearLayout quotationTab = findViewById(R.id.lin_bttm_quotation);
        LinearLayout reportTab = findViewById(R.id.lin_bttm_report);
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });

        clientTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MCliVen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });

        productTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MProduct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });

        quotationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });

        reportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports open only when getPaidPlan returns a non-empty string; otherwise a toast
                // asks the user to upgrade.
                String s = AppUtils.getPaidPlan(subscriptionId, subscriptionStatus);
                if (!s.isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                } else {
                    Toast.makeText(MCompany.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_new_search, menu);
        MenuItem mSearch = menu.findItem(R.id.s_item);
        MenuItem mNew = menu.findItem(R.id.n_item);
        // Only the search item is hidden on this screen.
        mSearch.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), NQuotation.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }

        if (id == R.id.n_item) {
            // When muId differs from userId, the user needs the "company"/"new" permission, and a
            // status of 0 blocks creation. Owners skip this lookup.
            int permissionStatus = 0;
            boolean isLoggedInUser = muId.equals(userId);
            if (!isLoggedInUser) permissionStatus = dbHelper.getPermissionStatus(userId, "company", "new");
            if (!isLoggedInUser && permissionStatus == 0) {
                ToastHelper.makeText(this, getString(R.string.pro_ca_pmsg), ToastHelper.LENGTH_LONG, 2).show();
            } else if (companyCount >= AppUtils.getCompanyLimit(subscriptionId, subscriptionStatus)) {
                ToastHelper.makeText(this, getString(R.string.pro_tm_pmsg), ToastHelper.LENGTH_LONG, 2).show();
            } else {
                // Additional companies require an upgraded subscription
                if (companyCount >= 1) {
                    String s = AppUtils.getPaidPlan(subscriptionId, subscriptionStatus);
                    if (s.isEmpty()) {
                        ToastHelper.makeText(this, getString(R.string.pro_cu_pmsg), ToastHelper.LENGTH_LONG, 2).show();
                        Intent intent = new Intent(getBaseContext(), Subscription.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MCompany.this, NUCompany.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MCompany.this, NUCompany.class);
                    startActivity(intent);
                }
                // Applied to whichever screen was just started, either NUCompany or Subscription.
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        }

        // Every item, including home and n_item, is still passed to super.
        return (super.onOptionsItemSelected(item));
    }
}
