/*
 * Lists the PDF files stored under the app's folder in external files storage, with a search box
 * and a bottom tab bar that opens other screens. onCreate reads the subscription id and status
 * from the "App_Session" preferences into fields. setupList, onCreateOptionsMenu and the report
 * tab pass those fields to AppUtils to choose between subscriber and free behaviour. setupList
 * walks the folder through findPdfFiles and loadPdfItems, reverses the result and, for free users,
 * mixes ad placeholders into it before handing it to a new PdfAdapter. onListChanged rebuilds
 * everything from disk, and search text goes to the adapter's filter, which refreshes the count
 * label when filtering ends.
 */
package com.talvaza.quotation.pdf.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.listener.OnListChangedListener;
import pdflist.PdfAdapter;
import pdflist.PdfItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class ManagePdf extends AppCompatActivity implements OnListChangedListener {

    /**
     * Result count label; onCreate must find it before calling setupList, which writes to it.
     */
    TextView totalItemText;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance of this screen; it holds only real files, never ad
     * placeholders, and its size drives the count label.
     */
    static List<PdfItem> pdfFiles;
    private PdfAdapter adapter;

    /**
     * Both stay empty until onCreate reads them from preferences, so the subscription checks made
     * before that see empty values.
     */
    String subId = "";
    String subStatus = "";
    

    /**
     * Wraps each found file in a PdfItem carrying its name and full path, in the order
     * findPdfFiles returns them; a null root gives an empty list.
     */
    private List<PdfItem> loadPdfItems(File root) {
        List<PdfItem> pdfItems = new ArrayList<>();
        if (root == null) return pdfItems;
        List<File> pdfFiles = findPdfFiles(root);
        if (pdfFiles == null) return pdfItems;
        for (File file : pdfFiles) {
            PdfItem pdfFile = new PdfItem();
            pdfFile.setName(file.getName());
            pdfFile.setPath(file.getPath());
            pdfItems.add(pdfFile);
        }
        return pdfItems;
    }

    /**
     * Depth-first walk of root: each subdirectory's matches are added where the subdirectory
     * appears in the listing; the ".pdf" match is case-sensitive, so "Quote.PDF" is skipped.
     */
    private List<File> findPdfFiles(File root) {
        List<File> fileList = new ArrayList<>();
        for (File file : root.listFiles()) {
            if (file.isDirectory()) {
                //Recursively index the file in a directory.
                fileList.addAll(findPdfFiles(file));
            } else if (file.getName().endsWith(".pdf")) {
                fileList.add(file);
            }
        }
        return fileList;
    }

    private void setupList() {

        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager= new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The folder path is the external files directory plus the app_name string; when that path
        // is not a directory, the list is simply empty.
        File appDir = new File(this.getExternalFilesDir(null) + "/" + getString(R.string.app_name));
        if (appDir.isDirectory()) {
            List<PdfItem> pdfItems = loadPdfItems(appDir);
            pdfFiles = new ArrayList<>(pdfItems);
            // Reverses the collected order, so the file found last by the walk shows first.
            Collections.reverse(pdfFiles);
        } else {
            pdfFiles = new ArrayList<>();
        }

        // A non-empty result from getSubscriptionInfo counts as subscribed; the adapter then gets
        // the plain file list as both of its list arguments.
        if (!AppUtils.getSubscriptionInfo(subId,subStatus).isEmpty()){
            adapter = new PdfAdapter(pdfFiles,pdfFiles,this, this);
            recyclerView.setAdapter(adapter);

        }else {
            // Without a subscription an ad placeholder follows every third file
            List<PdfItem> itemList = new ArrayList<>();
            for (int i = 0; i < pdfFiles.size(); i++) {

                PdfItem item = pdfFiles.get(i);
                // With 7 files, i = 3 and i = 6 each get a placeholder before them: f0 f1 f2 ad f3
                // f4 f5 ad f6, so 9 rows.
                if (i % 3 == 0 && i != 0) {
                    itemList.add(new PdfItem("ads"));
                }
                itemList.add(item);
            }

            adapter = new PdfAdapter(itemList, itemList, this, this);
            recyclerView.setAdapter(adapter);
        }

        // The count uses pdfFiles, so placeholders are excluded: the 7-file example shows "(7)"
        // over 9 rows.
        totalItemText.setText(getString(R.string.results) + " (" + pdfFiles.size()   +")");

    }

    private void setupSearch(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; results already update
                // as the user types.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String text) {
                // Filtering completes asynchronously, so the label is rewritten in the callback
                // with whatever count the adapter reports afterwards; search is only wired on the
                // subscriber path, whose list has no placeholders.
                if (adapter != null)
                    adapter.getFilter().filter(text, new Filter.FilterListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onFilterComplete(int count) {
                            totalItemText.setText(getString(R.string.results) + " (" + adapter.getItemCount() +")");
                        }
                    });
                return false;
            }
        });
    }

    @Override
    public void onListChanged() {
        setupList();
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(),NQuotation.class));
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pdf_file);
        SharedPreferences sp = this.getSharedPreferences("App_Session", MODE_PRIVATE);
        sp.getString("user_Id", "");
        sp.getString("user_MUId", "");
        sp.getString("user_Company", "");
        sp.getString("user_Name", "");
        sp.getString("user_Email", "");

        // Of the values read here, only the subscription id and status are stored.
        subId = sp.getString("user_Sub_Id", "");
        sp.getString("user_Sub_OId", "");
        sp.getString("user_Sub_PMode", "");
        sp.getString("user_Sub_EDate", "");
        subStatus = sp.getString("user_Sub_Status", "");

        getSupportActionBar().setTitle(getString(R.string.mng_pdf));

        totalItemText=findViewById(R.id.total_item);

        // Runs after totalItemText is assigned, since setupList writes the count into it.
        setupList();

        LinearLayout homeTab;
        LinearLayout clientTab;
        LinearLayout productTab;
        LinearLayout quotationTab;
        LinearLayout reportTab;

        homeTab = findViewById(R.id.lin_bttm_home);
        clientTab = findViewById(R.id.lin_bttm_client);
        productTab = findViewById(R.id.lin_bttm_product);
        quotationTab = findViewById(R.id.lin_bttm_quotation);
        reportTab = findViewById(R.id.lin_bttm_report);

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), NQuotation.class));
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        clientTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), MCliVen.class));
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        productTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), MProduct.class));
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        quotationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), MQuotation.class));
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        reportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report tab checks getUserSubscriptionInfo, not getSubscriptionInfo; an empty
                // result shows the upgrade toast instead of opening reports.
                if (!AppUtils.getUserSubscriptionInfo(subId,subStatus).isEmpty()) {
                    startActivity(new Intent(getBaseContext(), MReport.class));
                    overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
                }else {
                    Toast.makeText(ManagePdf.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The banner is always initialised and loaded; for subscribers its container lin_ads is
        // then hidden.
        MobileAds.initialize(getApplicationContext(),getString(R.string.ad_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        if (!AppUtils.getSubscriptionInfo(subId,subStatus).isEmpty()){
            LinearLayout adsLayout=findViewById(R.id.lin_ads);
            adsLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_new_search, menu);

        MenuItem menuItemAdd=menu.findItem(R.id.n_item);
        // The add entry of the shared search menu is never shown on this screen.
        menuItemAdd.setVisible(false);


        MenuItem menuItemSearch=menu.findItem(R.id.s_view);
        MenuItem menuItemASearch=menu.findItem(R.id.s_item);

        // Subscribers get a working SearchView; others see s_item, which only shows a purchase
        // toast in onOptionsItemSelected.
        if (!AppUtils.getSubscriptionInfo(subId,subStatus).isEmpty()){
            menuItemSearch.setVisible(true);
            menuItemASearch.setVisible(false);

            SearchView searchView =(SearchView) menuItemSearch.getActionView();
            searchView.setQueryHint("type here...");
            searchView.setFocusable(false);
            // Expands the search field at once, while clearFocus keeps the keyboard from opening
            // on entry.
            searchView.setIconified(false);
            searchView.clearFocus();

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            setupSearch(searchView);
        }else {
            menuItemSearch.setVisible(false);
            menuItemASearch.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The up arrow returns to NQuotation with the same animation as Back.
        if (id == android.R.id.home){
            startActivity(new Intent(getBaseContext(),NQuotation.class));
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
        if (id==R.id.s_item){
            Toast.makeText(ManagePdf.this,"Purchase a Subscription for Search Pdf!",Toast.LENGTH_LONG).show();
        }
        // Every item still reaches the superclass, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
