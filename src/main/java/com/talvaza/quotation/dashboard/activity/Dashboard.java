/*
 * Builds the home screen for the company id stored in preferences. It shows six summary badges,
 * drawn from QuotationDatabase counts and sums plus a count of PDF files found on disk, and a list
 * of recent quotations. onCreate reads the subscription fields and company id, then sets up each
 * RecyclerView before calling its loader, because the loaders set adapters on those views
 * directly. AppUtils.getAdFreePlan decides both whether ad rows are mixed into the list and
 * whether the banner is hidden. A bottom bar opens other screens, and the report screen is gated
 * by AppUtils.getReportPlan.
 */
package com.talvaza.quotation.dashboard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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

import app.database.QuotationDatabase;
import app.quotation.list.Quotation;
import app.quotation.list.QuotationListAdapter;
import app.ui.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.listener.OnListChangedListener;
import pdflist.PdfItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import badge.BadgeAdapter;
import badge.BadgeItem;

/**
 * Home screen showing summary badges and recent quotations for the current company.
 * onListChanged rebuilds the list when the adapter reports a change.
 */
public class Dashboard extends AppCompatActivity implements OnListChangedListener {
    private RecyclerView badgeList;
    RecyclerView quotationList;
    private BadgeAdapter badgeAdapter;
    QuotationListAdapter quotationAdapter;
    RecyclerView.LayoutManager badgeLayoutManager,quotationLayoutManager;
    List<BadgeItem> badges;
    ArrayList<Quotation> quotations;
    /**
     * Read once in onCreate and reused by onListChanged.
     */
    String companyId;
    String subscriptionId="";
    String subscriptionStatus="";

    /**
     * Builds a fresh badge list and adapter on each call. The same count and sum methods take
     * either a day string or a month/year string, which gives the separate daily and monthly
     * figures.
     */
    private void loadBadges(String companyId) {
        badges=new ArrayList<>();
        QuotationDatabase quotationRepo=new QuotationDatabase(this);
        long totalQuotations = quotationRepo.countQuotationsForCompany(companyId);
        long todaysQuotations = quotationRepo.countQuotationsByDate(companyId, todayDate());
        long monthlyQuotations = quotationRepo.countQuotationsByDate(companyId, currentMonthYear());
        double totalAmount = quotationRepo.sumQuotationTotalForCompany(companyId);
        double todayAmount = quotationRepo.sumQuotationTotalByDate(companyId, todayDate());
        double monthlyAmount = quotationRepo.sumQuotationTotalByDate(companyId, currentMonthYear());
        long clients=quotationRepo.countCvsForCompany(companyId);
        long products=quotationRepo.countProductsForCompany(companyId);
        // Number of PDF files under the app's folder in external storage.
        long pdf=countPdfFiles();

        // Badges keep the order today, month, total, products, clients, PDFs, with ids "1" to "6".
        // Only the three quotation badges carry an amount, formatted by AppUtils.formatCurrency;
        // the rest pass empty text.
        BadgeItem badge0=new BadgeItem("1", R.drawable.badge_quotation, R.drawable.dash_back_2,""+todaysQuotations,getString(R.string.today_quotation), AppUtils.formatCurrency(todayAmount));
        BadgeItem badge1=new BadgeItem("2", R.drawable.badge_quotation, R.drawable.dash_back_5,""+monthlyQuotations,getString(R.string.monthly_quotation), AppUtils.formatCurrency(monthlyAmount));
        BadgeItem badge2=new BadgeItem("3", R.drawable.badge_quotation, R.drawable.dash_back_4,""+totalQuotations,getString(R.string.total_quotation), AppUtils.formatCurrency(totalAmount));
        BadgeItem badge3=new BadgeItem("4", R.drawable.badge_product, R.drawable.dash_back_1,""+products,getString(R.string.product), "");
        BadgeItem badge4=new BadgeItem("5", R.drawable.badge_client, R.drawable.dash_back_6,""+clients,getString(R.string.client), "");
        BadgeItem badge5=new BadgeItem("6", R.drawable.badge_pdf, R.drawable.dash_back_5,""+pdf,getString(R.string.pdf), "");
        badges.add(badge0);
        badges.add(badge1);
        badges.add(badge2);
        badges.add(badge3);
        badges.add(badge4);
        badges.add(badge5);
        // Replaces any earlier adapter on the grid.
        badgeAdapter=new BadgeAdapter(this,badges);
        badgeList.setAdapter(badgeAdapter);
    }
    /**
     * Reloads recent quotations and rebinds a new adapter. Subscription values are read again from
     * preferences rather than from the fields, so a later call through onListChanged uses the
     * currently stored plan.
     */
    private void loadQuotations(String companyId) {
        QuotationDatabase quotationRepo=new QuotationDatabase(this);
        quotations=new ArrayList<>(quotationRepo.getRecentQuotations(companyId));
        SharedPreferences _session = getSharedPreferences("App_Session", 0);
        String subscriptionId = _session.getString("user_Sub_Id", "");
        String subscriptionStatus = _session.getString("user_Sub_Status", "");
        String ads = AppUtils.getAdFreePlan(subscriptionId, subscriptionStatus);
        if (!ads.isEmpty()) {
            quotationAdapter=new QuotationListAdapter(quotations,quotations,this,this);
            quotationList.setAdapter(quotationAdapter);
        } else {
            // Insert an ad placeholder after every third quotation
            ArrayList<Quotation> quotationsWithAds = new ArrayList<>();
            for (int i = 0; i < quotations.size(); i++) {
                Quotation q = quotations.get(i);
                // An ad row goes before the items at indexes 3, 6, 9 and so on, never first or
                // last. Seven quotations give q0 q1 q2 ad q3 q4 q5 ad q6, nine rows in all; three
                // or fewer give no ad rows.
                if (i % 3 == 0 && i != 0) {
                    // A Quotation built from the text "ads" marks an ad position in the adapter's
                    // list.
                    Quotation adRow = new Quotation("ads");
                    quotationsWithAds.add(adRow);
                }
                quotationsWithAds.add(q);
            }
            quotationAdapter = new QuotationListAdapter(quotationsWithAds,quotationsWithAds, this, this);
            quotationList.setAdapter(quotationAdapter);
        }
    }

    /**
     * Wraps each PDF file's name and path in a PdfItem. A null directory yields an empty list.
     */
    private List<PdfItem> collectPdfItems(File directory) {
        List<PdfItem> pdfs = new ArrayList<>();

        if (directory != null) {
            List<File> fileList = findPdfFiles(directory);
            if (fileList != null) {
                for (File file : fileList) {
                    PdfItem pdf = new PdfItem();
                    pdf.setName(file.getName());
                    pdf.setPath(file.getPath());
                    pdfs.add(pdf);
                }
            }
        }

        return pdfs;
    }
    /**
     * Searches subfolders depth-first. The suffix test is case-sensitive, so a file ending in
     * ".PDF" is not counted.
     */
    private List<File> findPdfFiles(File directory) {
        List<File> pdfFiles = new ArrayList<>();
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                pdfFiles.addAll(findPdfFiles(file));
            } else if (file.getName().endsWith(".pdf")) {
                pdfFiles.add(file);
            }
        }
        return pdfFiles;
    }

    /**
     * Formatted as "MM/yyyy" with the device's default time zone and locale. It is passed as the
     * date key for the monthly badges.
     */
    private String currentMonthYear() {
        // Get the current date
        Date currentDate = new Date();

        // Define the desired date format
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");

        // Format the current date to the desired format
        return sdf.format(currentDate);
    }
    /**
     * Formatted as "dd/MM/yyyy" with the device's default time zone, so "today" follows the device
     * clock.
     */
    private String todayDate() {
        // Get the current date
        Date currentDate = new Date();
        // Define the desired date format
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Format the current date to the desired format
        return sdf.format(currentDate);
    }
    private long countPdfFiles() {
        List<PdfItem> manualList=new ArrayList<>();
        // The folder is named after the app string inside the app-specific external files
        // directory.
        File qDirectory = new File(getExternalFilesDir(null) + "/" + getString(R.string.app_name));
        // Collect all PDF items recursively
        if (qDirectory.isDirectory()) {
            manualList = new ArrayList<>(collectPdfItems(qDirectory));
            Collections.reverse(manualList);
        } else {
            manualList = new ArrayList<>();
        }
        return manualList.size();
    }
    /**
     * Reloads only the quotation list; the badge counts keep their values until the activity is
     * created again.
     */
    @Override
    public void onListChanged() {
        loadQuotations(companyId);
    }

    @Override
    public void onBackPressed(){
        // Back leads to NQuotation and finishes this screen.
        Intent i=new Intent(getBaseContext(), NQuotation.class);
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_dashboard);
        getSupportActionBar().setTitle(getString(R.string.dashboard));
        SharedPreferences _session = getSharedPreferences("App_Session", 0);
        _session.getString("user_Id", "");
        _session.getString("user_MUId", "");
        _session.getString("user_Company", "");
        _session.getString("user_Name", "");
        _session.getString("user_Email", "");
        subscriptionId=_session.getString("user_Sub_Id", "");
        _session.getString("user_Sub_OId", "");
        _session.getString("user_Sub_PMode", "");
        _session.getString("user_Sub_EDate", "");
        subscriptionStatus = _session.getString("user_Sub_Status", "");
        //Load Badges
        badges=new ArrayList<>();
        badgeList=findViewById(R.id.badge_list);
        badgeList.setNestedScrollingEnabled(false);
        // Two columns lay the six badges out in three rows.
        badgeLayoutManager=new GridLayoutManager(this,2);
        badgeList.setLayoutManager(badgeLayoutManager);

        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        companyId=companyPrefs.getString("comId", "");
        // companyId must be read before this call, since every badge query uses it.
        loadBadges(companyId);

        //Load Recent Quotations
        quotations=new ArrayList<>();
        quotationList=findViewById(R.id.quo_list);
        quotationList.setNestedScrollingEnabled(false);
        quotationLayoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        quotationList.setLayoutManager(quotationLayoutManager);
        // The layout manager is set before loading, and the loader sets the adapter on this view.
        loadQuotations(companyId);

        //Google Ad
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView adView = findViewById(R.id.adView); // Get the AdView from the layout
        AdRequest adRequest = new AdRequest.Builder().build(); // Build the ad request
        adView.loadAd(adRequest);
        String ads = AppUtils.getAdFreePlan(subscriptionId, subscriptionStatus);
        // A non-empty plan string hides the banner container; the same test in loadQuotations
        // drops the in-list ad rows.
        if (!ads.isEmpty()) {
            LinearLayout lin_ads=findViewById(R.id.lin_ads);
            lin_ads.setVisibility(View.GONE);
        }

        LinearLayout lin_bttm_home=findViewById(R.id.lin_bttm_home);
        LinearLayout lin_bttm_client=findViewById(R.id.lin_bttm_client);
        LinearLayout lin_bttm_product=findViewById(R.id.lin_bttm_product);
        LinearLayout lin_bttm_quotation=findViewById(R.id.lin_bttm_quotation);
        LinearLayout lin_bttm_report=findViewById(R.id.lin_bttm_report);
        lin_bttm_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MCliVen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MProduct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty report plan opens the report screen; otherwise a long toast
                // asks for an upgrade.
                String ads = AppUtils.getReportPlan(subscriptionId, subscriptionStatus);
                if (!ads.isEmpty()) {
                    Intent intent=new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
                } else {
                    Toast.makeText(Dashboard.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar behaves like back. The superclass result is still returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            // User clicked the back button in the action bar
            Intent i=new Intent(getBaseContext(), NQuotation.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
