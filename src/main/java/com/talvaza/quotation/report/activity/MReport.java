/*
 * Shows a menu of report types. On creation it makes sure a report folder exists under the app's
 * external files directory, reads the stored session values from the "App_Session" preferences,
 * and fills a vertical RecyclerView with three entries that ReportMenuAdapter renders. It also
 * loads a banner ad, hides the ad strip when AppUtils reports an active subscription, and wires a
 * bottom bar whose buttons start the other screens. The back key and the action-bar home item both
 * start NQuotation with a right-slide transition and never finish this activity.
 */
package com.talvaza.quotation.report.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.QuotationDatabase;
import reportmenu.ReportMenuAdapter;
import reportmenu.ReportMenuItem;
import app.ui.AppUtils;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MReport extends AppCompatActivity {

    private List<ReportMenuItem> reportItems;
    private RecyclerView reportRecycler;
    private RecyclerView.LayoutManager reportLayoutManager;
    private ReportMenuAdapter reportAdapter;
    /**
     * The subscription id and status are kept as fields because the report button's click listener
     * reads them after onCreate returns.
     */
    String reportPath="",userId="",userMuId="",userSubId="",userSubStatus="";
    File reportDir;

    /**
     * Super is not called, so the default finish never runs. A new NQuotation is started on top
     * and this screen stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), NQuotation.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_report);
        getSupportActionBar().setTitle(getString(R.string.mng_report));

        QuotationDatabase qDb=new QuotationDatabase(this);


        // The folder sits two levels below the app's external files directory, named by the
        // app_name and hdr_report strings.
        reportPath = getExternalFilesDir(null)+"/"+getString(R.string.app_name)+"/"+getString(R.string.hdr_report);
        reportDir = new File(reportPath);
        // mkdirs also creates any missing parent folder. Its boolean result is ignored, so a
        // failed create goes unnoticed here.
        if(!reportDir.isDirectory())
        {
            reportDir.mkdirs();
        }


        // Mode 0 is MODE_PRIVATE. Any missing key reads as an empty string.
        SharedPreferences preferences = getSharedPreferences("App_Session", 0);
        userId = preferences.getString("user_Id", "");
        userMuId = preferences.getString("user_MUId", "");
        String userCompany = preferences.getString("user_Company", "");
        String userName = preferences.getString("user_Name", "");
        String userEmail = preferences.getString("user_Email", "");
        userSubId = preferences.getString("user_Sub_Id", "");
        String userSubOId = preferences.getString("user_Sub_OId", "");
        String userSubPmode = preferences.getString("user_Sub_PMode", "");
        String userSubEDate = preferences.getString("user_Sub_EDate", "");
        userSubStatus = preferences.getString("user_Sub_Status", "");


        // With no stored MUId the user's own id stands in, so userMuId is empty only when userId
        // is empty too.
        if (userMuId.equals("")){
            userMuId=userId;
        }

        reportItems= new ArrayList<>();
        reportRecycler = findViewById(R.id.m_report_type);
        reportRecycler.setHasFixedSize(true);
        // Items are laid out top to bottom, not reversed.
        reportLayoutManager = new LinearLayoutManager(this.getBaseContext(),LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(reportLayoutManager);

        // Each title is a section header, a single space and the report header, for example the
        // hdr_client text followed by " " and the hdr_report text.
        String quotationTitle = getString(R.string.hdr_quotn)+" "+getString(R.string.hdr_report);
        String productTitle = getString(R.string.hdr_producrt)+" "+getString(R.string.hdr_report);
        String clientTitle = getString(R.string.hdr_client)+" "+getString(R.string.hdr_report);

        // The first argument is a short code string and the second a menu icon, both handed to the
        // adapter with the title.
        reportItems.add(new ReportMenuItem("QReport", R.drawable.menu_quotation,quotationTitle));
        reportItems.add(new ReportMenuItem("PReport", R.drawable.menu_product, productTitle));
        reportItems.add(new ReportMenuItem("CReport", R.drawable.menu_client,clientTitle));

        reportAdapter = new ReportMenuAdapter(this,reportItems);
        reportRecycler.setAdapter(reportAdapter);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is built and loaded whatever the subscription state. The check below only
        // hides its container.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        mAdView.loadAd(adRequest);
        // A non-empty result counts as an active subscription and hides lin_ads. An empty result
        // keeps the ads visible.
        String getActive = AppUtils.getActiveSubscription(userSubId,userSubStatus);
        if (!getActive.isEmpty()){
            LinearLayout lin_ads = findViewById(R.id.lin_ads);
            lin_ads.setVisibility(View.GONE);
        }

        LinearLayout lin_bttm_home = findViewById(R.id.lin_bttm_home);
        LinearLayout lin_bttm_client = findViewById(R.id.lin_bttm_client);
        LinearLayout lin_bttm_product = findViewById(R.id.lin_bttm_product);
        LinearLayout lin_bttm_quotation = findViewById(R.id.lin_bttm_quotation);
        LinearLayout lin_bttm_report = findViewById(R.id.lin_bttm_report);

        // Every bottom-bar button starts its target screen with the same bottom-up transition.
        // None of them finishes this activity, so each tap adds to the back stack.
        lin_bttm_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        lin_bttm_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MCliVen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        lin_bttm_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MProduct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        lin_bttm_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
        lin_bttm_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses getValidSubscription rather than the getActiveSubscription
                // check used for ads. A non-empty result opens a fresh MReport on top of this one,
                // and an empty result shows the upgrade toast instead.
                String getValidity = AppUtils.getValidSubscription(userSubId,userSubStatus );
                if (!getValidity.isEmpty()){
                    Intent intent = new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                } else {
                    Toast.makeText(MReport.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar up button. Any other item only reaches the
        // superclass handler.
        if(item.getItemId() == android.R.id.home){
            Intent intent = new Intent(getBaseContext(), NQuotation.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }

        return super.onOptionsItemSelected(item);
    }
}
