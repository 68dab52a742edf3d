/*
 * A client/vendor list screen. onCreate reads the session and subscription values from
 * "App_Session" and the company id from "SCompany", then loadClients fills the RecyclerView from
 * QuotationDatabase. Users without ad-free access get "ads" placeholder rows inserted into the
 * list, and their ad banner stays visible. Users with search access get a SearchView that filters
 * the adapter and refreshes the result count. The bottom bar opens the other main screens, with
 * reports gated by AppUtils.getReportAccess. subId, subStatus and companyId must be set before
 * loadClients and the menu read them.
 */
package com.talvaza.quotation.master.cliven.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.Client;
import app.client.ClientAdapter;
import app.database.QuotationDatabase;
import app.ui.AppUtils;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class MCliVen extends AppCompatActivity {
    QuotationDatabase dbHelper;
    /**
     * Stays null when the company has no rows, which is why the search listener checks it before
     * filtering.
     */
    private ClientAdapter adapter;
    /**
     * All default to empty and are filled in onCreate; an empty companyId makes the new-item
     * action redirect to company creation.
     */
    String companyId = "", userId = "", userMuId = "", subId = "", subStatus = "";
    private RecyclerView cliVenList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds only real clients, never ad placeholders, so its size is the true count shown in
     * totalItemText.
     */
    private List<Client> clients = new ArrayList<>();
    TextView totalItemText;

    /**
     * Back opens NQuotation instead of finishing; super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent main = new Intent(getBaseContext(), NQuotation.class);
        startActivity(main);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    /**
     * Rebuilds clients on each call. When the company has rows, it attaches a fresh adapter; when
     * it has none, no adapter is set and the count reads 0.
     */
    private void loadClients() {
        clients = new ArrayList<>();
        // getWritableDatabase is used even though this method only reads.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The cursor only checks whether this company has any rows; the list itself comes from
        // getCvsForCompany.
        Cursor cursor = db.rawQuery("SELECT * FROM manage_cv WHERE com_id = ?", new String[]{companyId});
        int rowCount = cursor.getCount();
        cursor.close();
        if (rowCount > 0) {
            clients = new ArrayList<>(dbHelper.getCvsForCompany(companyId));

            // A non-empty result from getAdFreeAccess means ad-free, so the plain list is used.
            if (!AppUtils.getAdFreeAccess(subId, subStatus).isEmpty()) {
                adapter = new ClientAdapter(this, clients);
                cliVenList.setAdapter(adapter);
            } else {
                ArrayList<Client> modifiedList = new ArrayList<>();
                for (int i = 0; i < clients.size(); i++) {
                    Client client = clients.get(i);
                    // An ad row goes before every third client after the first. With 7 clients,
                    // ads land before indexes 3 and 6, giving c0 c1 c2 ad c3 c4 c5 ad c6, which is
                    // 9 rows.
                    if (i % 3 == 0 && i != 0) {
                        Client adRow = new Client("ads");
                        modifiedList.add(adRow);
                    }
                    modifiedList.add(client);
                }
                adapter = new ClientAdapter(this, modifiedList);
                cliVenList.setAdapter(adapter);
            }
        }
        // Counts clients rather than adapter rows, so the 7-client example above shows 7, not 9.
        totalItemText.setText(getString(R.string.results) + " (" + clients.size() + ")");
    }

    /**
     * Called only from onCreateOptionsMenu, and only when search access is granted.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // An Android Filter publishes its results asynchronously, so the item count is
                    // not up to date right after this call.
                    adapter.getFilter().filter(newText);
                }
                // A Handler created this way is bound to the calling thread's looper, here the
                // main thread. The 100 ms delay gives the filter time to publish before the count
                // is read.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (adapter != null) {
                            // After a search, the count comes from adapter.getItemCount(), the
                            // adapter's own row count, rather than from clients.size().
                            totalItemText.setText(getString(R.string.results) + " (" + adapter.getItemCount() + ")");
                        }
                    }
                }, 100);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_client_vendor);

        getSupportActionBar().setTitle(getString(R.string.pro_cli_ven));

        SharedPreferences userShared = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = userShared.getString("user_Id", "");
        userMuId = userShared.getString("user_MUId", "");
        String userCompanyId = userShared.getString("user_Company", "");
        String userName = userShared.getString("user_Name", "");
        String userEmail = userShared.getString("user_Email", "");
        subId = userShared.getString("user_Sub_Id", "");
        String subOId = userShared.getString("user_Sub_OId", "");
        String subPMode = userShared.getString("user_Sub_PMode", "");
        String subEDate = userShared.getString("user_Sub_EDate", "");
        subStatus = userShared.getString("user_Sub_Status", "");
        // With no "user_MUId" stored, the user's own id stands in for it.
        if(userMuId.equals("")){
            userMuId = userId;
        }

        RelativeLayout relMain = findViewById(R.id.rel_main);

        dbHelper = new QuotationDatabase(this);
        SharedPreferences companyShared = getSharedPreferences("SCompany", MODE_PRIVATE);
        // companyId must be read before loadClients runs, since the query and getCvsForCompany
        // both use it.
        companyId = companyShared.getString("comId", "");

        /* --------------------------- initialise all list item ---------------------------------*/

        totalItemText = findViewById(R.id.total_item);
        cliVenList = findViewById(R.id.cli_ven_list);
        // setHasFixedSize tells the RecyclerView that content changes will not alter its own size,
        // which lets it skip some layout passes.
        cliVenList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        cliVenList.setLayoutManager(layoutManager);
        // Runs after subId and subStatus are read, because the ad-row decision depends on them.
        loadClients();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is built and loaded for every user; ad-free users only have its
        // container hidden below.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        adView.loadAd(adRequest);

        // The same getAdFreeAccess check as in loadClients, so the banner and the inline ad rows
        // are shown or hidden together.
        if(!AppUtils.getAdFreeAccess(subId, subStatus).isEmpty()){
            LinearLayout linAds = findViewById(R.id.lin_ads);
            linAds.setVisibility(View.GONE);
        }

        LinearLayout linHome = findViewById(R.id.lin_bttm_home);
        LinearLayout linClient = findViewById(R.id.lin_bttm_client);
        LinearLayout linProduct = findViewById(R.id.lin_bttm_product);
        LinearLayout linQuotation = findViewById(R.id.lin_bttm_quotation);
        LinearLayout linReport = findViewById(R.id.lin_bttm_report);

        linHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(getBaseContext(), NQuotation.class);
                startActivity(main);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        linClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        linProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list = new Intent(getBaseContext(), MProduct.class);
                startActivity(list);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        linQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list = new Intent(getBaseContext(), MQuotation.class);
                startActivity(list);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        linReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports open only when getReportAccess returns a non-empty value; otherwise a
                // toast asks the user to upgrade.
                if(!AppUtils.getReportAccess(subId, subStatus).isEmpty()){
                    Intent list = new Intent(getBaseContext(), MReport.class);
                    startActivity(list);
                    overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                } else {
                    Toast.makeText(MCliVen.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });

        CardView cardView = findViewById(R.id.c_bttm_client);
        // Converts 4 dp to pixels for the current screen density. For example, at a density of 2.0
        // this gives 8 px; the int cast truncates any fraction.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        params.setMargins(marginPx, marginPx, marginPx, marginPx);
        // requestLayout is needed so the changed margins take effect on the next layout pass.
        cardView.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_search, menu);
        MenuItem searchItem = menu.findItem(R.id.s_view);
        MenuItem purchaseItem = menu.findItem(R.id.s_item);
        // The purchase item starts out visible and is hidden only when search access is granted.
        purchaseItem.setVisible(true);

        // With search access, the search view replaces the purchase item; without it, only the
        // purchase item shows.
        if(!AppUtils.getSearchAccess(subId, subStatus).isEmpty()){
            searchItem.setVisible(true);
            purchaseItem.setVisible(false);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("type here...");
            searchView.setFocusable(false);
            // setIconified(false) shows the field expanded, and clearFocus keeps the keyboard from
            // opening when the menu is built.
            searchView.setIconified(false);
            searchView.clearFocus();
            // Registers this activity's searchable configuration, looked up through SearchManager
            // by component name.
            searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
            // Pass the SearchView to the setupSearch method
            setupSearch(searchView);
        } else {
            searchItem.setVisible(false);
            purchaseItem.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, not else-ifs, and every item still falls through to super
        // at the end.
        if (item.getItemId() == android.R.id.home) {
            Intent main = new Intent(getBaseContext(), NQuotation.class);
            startActivity(main);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        if (item.getItemId() == R.id.s_item) {
            Toast.makeText(MCliVen.this, "Purchase a Subscription for Search Client!", Toast.LENGTH_LONG).show();
        }

        if (item.getItemId() == R.id.n_item) {
            // With no company saved, creating a client is refused, and the user is sent to
            // NUCompany after a toast.
            if(companyId.isEmpty()){
                String message = "Please add a company to access all the functionality of the application.";
                Toast.makeText(MCliVen.this, message, Toast.LENGTH_LONG).show();
                Intent create = new Intent(getBaseContext(), NUCompany.class);
                startActivity(create);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Intent create = new Intent(MCliVen.this, NUClient.class);
                startActivity(create);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);

            }
        }
        return super.onOptionsItemSelected(item);
    }
}
