/*
 * Runs a screen that copies company data from the server into the local database and shows how far
 * each kind of record has come. onCreate empties the local tables and reads the user and the
 * selected company from shared preferences. It then starts either the permission download or a
 * request for the server's record totals. CompanySyncManager does the transfers and reports
 * through the SyncCallback methods at the end, and those callbacks pick the next step. Server
 * totals are kept in the "AppDataSync" preferences, where the progress methods compare them with
 * local counts.
 */
package com.talvaza.quotation.sync.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.base.BaseActivity;
import app.company.JsonResponse;
import app.database.QuotationDatabase;
import app.network.JsonArrayPostRequest;
import app.util.NetworkUtil;
import app.sync.CompanySyncManager;
import app.sync.SyncCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAppSync extends BaseActivity implements SyncCallback {

    RelativeLayout mainLayout,dialogLayout;
    LinearLayout contentLayout;
    CardView comSyncCard;CardView userSyncCard;CardView clientSyncCard;CardView productSyncCard;CardView quotationSyncCard;CardView quotationProductSyncCard;
    QuotationDatabase dbHelper;
    /**
     * muId falls back to userId in onCreate. startSync, showMessage and the callbacks reread
     * companyId from "SCompany" before using it, so it follows whatever is stored there.
     */
    String userId ="",muId="",userCompany="",companyId="";
    /**
     * Checked only once, in onCreate; tapping the button does not check it again.
     */
    boolean networkAvailable;
    CompanySyncManager syncManager;
    TextView comSyncLabel,userSyncLabel,clientSyncLabel,productSyncLabel,quotationSyncLabel,quotationProductSyncLabel,comCountText,userCountText,clientCountText,productCountText,quotationCountText,quotationProductCountText,overallCountText,dialogProgressText,overallPercentText;
    ProgressBar comProgressBar,userProgressBar,clientProgressBar,productProgressBar,quotationProgressBar,quotationProductProgressBar,overallProgressBar;
    Button syncButton;
    /**
     * Counts finished sync steps. onMessage raises it and startSync hands it to syncCompanyData; nothing
     * here resets it.
     */
    int syncPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_sync_data);

        // Local tables are cleared before every sync
        dbHelper = new QuotationDatabase(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("manage_permission",null,null);db.delete("manage_user",null,null);db.delete("user_permission",null,null);db.delete("manage_company",null,null);db.delete("manage_cv",null,null);db.delete("manage_product",null,null);db.delete("manage_quotation",null,null);db.delete("quotation_product",null,null);db.delete("manage_unit",null,null);
        db.close();

        mainLayout = findViewById(R.id.rel_main);
        contentLayout = findViewById(R.id.lin_main);
        overallPercentText = findViewById(R.id.all_per);
        overallProgressBar = findViewById(R.id.all_progress_bar);
        overallCountText = findViewById(R.id.all_count);
        syncButton = findViewById(R.id.btn_sync);
        syncButton.setEnabled(false);
        dialogLayout = findViewById(R.id.lay_dialog);
        dialogProgressText = findViewById(R.id.d_progress_txt);

        syncManager = new CompanySyncManager(MAppSync.this, this);

        SharedPreferences prefs = getSharedPreferences("App_Session", MODE_PRIVATE);
        userId = prefs.getString("user_Id", "");
        muId = prefs.getString("user_MUId","");
        userCompany = prefs.getString("user_Company","");
        prefs.getString("user_Sub_Id","");
        prefs.getString("user_Sub_Status","");
        // When the session holds no user_MUId, the user's own id is used for the company and user
        // counts.
        if (muId.isEmpty()){
            muId = userId;
        }

        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        companyId = companyPrefs.getString("comId", "");

        comSyncCard = findViewById(R.id.card_com_sync);
        userSyncCard = findViewById(R.id.card_user_sync);
        clientSyncCard = findViewById(R.id.card_cli_sync);
        productSyncCard = findViewById(R.id.card_prd_sync);
        quotationSyncCard = findViewById(R.id.card_est_quo_sync);
        quotationProductSyncCard = findViewById(R.id.card_est_quo_prd_sync);

        comSyncLabel = findViewById(R.id.txt_com_sync);
        userSyncLabel = findViewById(R.id.txt_user_sync);
        clientSyncLabel = findViewById(R.id.txt_cli_sync);
        productSyncLabel = findViewById(R.id.txt_prd_sync);
        quotationSyncLabel = findViewById(R.id.txt_est_quo_sync);
        quotationProductSyncLabel = findViewById(R.id.txt_est_quo_prd_sync);

        comProgressBar= findViewById(R.id.com_progress_bar);
        userProgressBar = findViewById(R.id.user_progress_bar);
        clientProgressBar = findViewById(R.id.cli_progress_bar);
        productProgressBar = findViewById(R.id.prd_progress_bar);
        quotationProgressBar = findViewById(R.id.est_quo_progress_bar);
        quotationProductProgressBar = findViewById(R.id.est_quo_prd_progress_bar);

        comCountText = findViewById(R.id.count_com_sync);
        userCountText = findViewById(R.id.count_user_sync);
        clientCountText = findViewById(R.id.count_cli_sync);
        productCountText = findViewById(R.id.count_prd_sync);
        quotationCountText = findViewById(R.id.count_est_quo_sync);
        quotationProductCountText = findViewById(R.id.count_est_quo_prd_sync);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target company total comes from the session's user_T_Company while no
                // company is selected, and from the server total in "AppDataSync" once one is.
                int totalCompanyData;
                if (companyId.equals("")){
                    totalCompanyData = prefs.getInt("user_T_Company",0);
                }else {
                    SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
                    totalCompanyData = syncPrefs.getInt("tComData",0);
                }
                // Stays disabled while a step runs. refreshSyncStatus turns it back on once overall
                // progress reaches 100, and a failed status request turns it back on too.
                syncButton.setEnabled(false);
                // There are three cases. With no permissions stored, the full download chain
                // starts. With fewer local companies than the target, companies are fetched.
                // Otherwise the company data sync runs. Example: a target of 3 with 2 local
                // companies picks syncCompanyData.
                if (dbHelper.countPermissions() == 0){
                    downloadData();
                }else if (totalCompanyData > dbHelper.countCompaniesForUser(muId)){
                    syncCompanyData();
                }else {
                    startSync();
                }
            }
        });

        // A stored company with no local company rows for this user is dropped. Clearing
        // "SCompany" removes every key there, so companyId rereads as empty and the status fetch
        // below is skipped.
        if (!companyId.isEmpty()){
            if (dbHelper.countCompaniesForUser(muId) == 0){
                SharedPreferences sharedPreferences = getSharedPreferences("SCompany", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
                companyId = sharedPreferences.getString("comId", "");
            }
        }

        // Without a network no step starts here.
        networkAvailable = NetworkUtil.isNetworkAvailable(this.getBaseContext());
        if (networkAvailable) {
            // Missing permissions come first. When permissions exist but no company is selected,
            // nothing is requested.
            if (dbHelper.countPermissions() == 0){
                downloadData();
            }else if (!companyId.isEmpty()) {
                fetchSyncStatus(muId,companyId,"0");
            }
        }

    }

    /**
     * Sums the six local counts and the six server totals from "AppDataSync", and returns the
     * first as a rounded percentage of the second, or 0 when either sum is 0. A non-empty set also
     * writes "local/server" into the overall count text. Example: 90 local of 120 on the server
     * gives 75; 130 of 120 gives 108, which refreshSyncStatus treats as complete.
     */
    @SuppressLint("SetTextI18n")
    private int computeOverallPercent(String muId, String companyId, String set) {
        double percentage = 0;
        long comClientLast = dbHelper.countCvsForCompany(companyId);
        long companyLast = dbHelper.countCompaniesForUser(muId);
        long userLast = dbHelper.countUsersForCompany(muId);
        long productLast = dbHelper.countProductsForCompany(companyId);
        long quotationLast = dbHelper.countQuotationsForCompany(companyId);
        long quotationProductLast = dbHelper.countQuotationProducts(companyId);
        long totalData = companyLast+userLast+comClientLast+productLast+quotationLast+quotationProductLast;

        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        long serverTotal = syncPrefs.getInt("tComData",0) + syncPrefs.getInt("tUserData",0) + syncPrefs.getInt("tPrdData",0) + syncPrefs.getInt("tCliData",0) + syncPrefs.getInt("tEQData",0) + syncPrefs.getInt("tEQPrdData",0);

        if (!set.equals("")){
            overallCountText.setText(totalData+"/"+serverTotal);
        }
        if (totalData != 0 && serverTotal != 0)
            percentage = (((double) totalData / (double) serverTotal) * 100);
        return ((int) Math.round(percentage));
    }


    /**
     * Writes "local/server" companies into its count text and returns the rounded percentage, or 0
     * when either count is 0. The five methods below do the same for users, products, quotations,
     * quotation products and clients, each with its own "AppDataSync" key. Example: 2 local of 3
     * gives 66.67, rounded to 67.
     */
    @SuppressLint("SetTextI18n")
    private int updateCompanyProgress(String muId){
        double percentage = 0;
        double localCount = dbHelper.countCompaniesForUser(muId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tComData",0);
        comCountText.setText(((int)Math.round(localCount))+"/"+((int)Math.round(serverTotal)));

        if (localCount != 0 && serverTotal != 0)
            percentage = ((localCount / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    @SuppressLint("SetTextI18n")
    private int updateUserProgress(String muId){
        double percentage = 0;
        double localCount = dbHelper.countUsersForCompany(muId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tUserData",0);
        userCountText.setText(((int)Math.round(localCount))+"/"+((int)Math.round(serverTotal)));

        if (localCount != 0 && serverTotal != 0)
            percentage = ((localCount / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    @SuppressLint("SetTextI18n")
    private int updateProductProgress(String companyId){
        double percentage = 0;
        double localCount = dbHelper.countProductsForCompany(companyId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tPrdData",0);
        productCountText.setText(((int)Math.round(localCount))+"/"+((int)Math.round(serverTotal)));

        if (localCount != 0 && serverTotal != 0)
            percentage = ((localCount / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    @SuppressLint("SetTextI18n")
    private int updateQuotationProgress(String companyId){
        double percentage = 0;
        double localCount = dbHelper.countQuotationsForCompany(companyId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tEQData",0);
        quotationCountText.setText(((int)Math.round(localCount))+"/"+((int)Math.round(serverTotal)));

        if (localCount != 0 && serverTotal != 0)
            percentage = ((localCount / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    @SuppressLint("SetTextI18n")
    private int updateQuotationProductProgress(String companyId){
        double percentage = 0;
        double localCount = dbHelper.countQuotationProducts(companyId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tEQPrdData",0);
        quotationProductCountText.setText(((int)Math.round(localCount))+"/"+((int)Math.round(serverTotal)));

        if (localCount != 0 && serverTotal != 0)
            percentage = ((localCount / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    /**
     * Client records are counted with countCvsForCompany and compared with the "tCliData" total.
     */
    @SuppressLint("SetTextI18n")
    private int updateCompanyClientProgress(String companyId){
        double percentage = 0;
        double comClientLast = dbHelper.countCvsForCompany(companyId);
        double serverTotal;
        SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
        serverTotal = syncPrefs.getInt("tCliData",0);
        clientCountText.setText(((int)Math.round(comClientLast))+"/"+((int)Math.round(serverTotal)));

        if (comClientLast != 0 && serverTotal != 0)
            percentage = ((comClientLast / serverTotal) * 100);
        return ((int) Math.round(percentage));
    }

    /**
     * Runs after each successful status fetch. At 100% or more it enables the button, fills every
     * bar and label, and offers to leave the screen. Below that it hands off to startSync for
     * another pass.
     */
    @SuppressLint("SetTextI18n")
    private void refreshSyncStatus(String muId, String companyId) {
        dialogLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        syncButton.setEnabled(false);
        // Together the two calls mean 100 or more. Passing "" keeps the overall count text
        // unchanged during the check.
        if (computeOverallPercent(muId,companyId,"") == 100 || computeOverallPercent(muId,companyId,"") > 100){
            syncButton.setEnabled(true);
            // Each bar and its label call the same method, so every count is queried and its count
            // text written twice, with the same values.
            overallProgressBar.setProgress(computeOverallPercent(muId,companyId,"Set"));
            overallPercentText.setText(computeOverallPercent(muId,companyId,"Set")+" %");
            comProgressBar.setProgress(updateCompanyProgress(muId));
            comSyncLabel.setText(getString(R.string.pro_sync_com) + " : " +updateCompanyProgress(muId)+ " %");
            userProgressBar.setProgress(updateUserProgress(muId));
            userSyncLabel.setText(getString(R.string.pro_sync_usr) + " : " +updateUserProgress(muId)+ " %");
            clientProgressBar.setProgress(updateCompanyClientProgress(companyId));
            clientSyncLabel.setText(getString(R.string.pro_sync_cv) + " : " +updateCompanyClientProgress(companyId)+ " %");
            productProgressBar.setProgress(updateProductProgress(companyId));
            productSyncLabel.setText(getString(R.string.pro_sync_prd) + " : " +updateProductProgress(companyId)+ " %");
            quotationProgressBar.setProgress(updateQuotationProgress(companyId));
            quotationSyncLabel.setText(getString(R.string.pro_sync_eq) + " : " +updateQuotationProgress(companyId)+ " %");
            quotationProductProgressBar.setProgress(updateQuotationProductProgress(companyId));
            quotationProductSyncLabel.setText(getString(R.string.pro_sync_eq_prd) + " : " +updateQuotationProductProgress(companyId)+ " %");

            SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
            int tComData = syncPrefs.getInt("tComData",0);
            int tUserData = syncPrefs.getInt("tUserData",0);
            int tProductData = syncPrefs.getInt("tPrdData",0);
            int tClientData = syncPrefs.getInt("tCliData",0);
            int tQuotationData = syncPrefs.getInt("tEQData",0);
            int tQuotationProductData = syncPrefs.getInt("tEQPrdData",0);
            // A card is shown only for a record kind the server reports at least one of. Hidden
            // kinds still count toward the overall total as zero.
            if (tComData != 0) comSyncCard.setVisibility(View.VISIBLE); else comSyncCard.setVisibility(View.GONE);
            if (tUserData != 0) userSyncCard.setVisibility(View.VISIBLE); else userSyncCard.setVisibility(View.GONE);
            if (tProductData != 0) productSyncCard.setVisibility(View.VISIBLE); else productSyncCard.setVisibility(View.GONE);
            if (tClientData != 0) clientSyncCard.setVisibility(View.VISIBLE); else clientSyncCard.setVisibility(View.GONE);
            if (tQuotationData != 0) quotationSyncCard.setVisibility(View.VISIBLE); else quotationSyncCard.setVisibility(View.GONE);
            if (tQuotationProductData != 0) quotationProductSyncCard.setVisibility(View.VISIBLE); else quotationProductSyncCard.setVisibility(View.GONE);
            // The dialog is not shown while the activity is finishing, so it is never attached to
            // a closing window.
            if (!isFinishing()) {
                // Uses the platform Material alert theme on API 21 and above, and the default
                // theme below that.
                AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(this);
                builder.setMessage("Sync Completed, Back to home page.")
                        .setPositiveButton("Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish() runs before the quotation screen starts, so this screen
                                // is not left underneath it.
                                finish();
                                startActivity(new Intent(getBaseContext(), NQuotation.class));
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" closes the dialog and leaves the finished screen open with the
                        // button enabled.
                        dialog.cancel();
                    }
                })
                        .setCancelable(false)
                        .show();
            }

        }else {
            syncButton.setEnabled(false);
            startSync();
        }
    }

    /**
     * Rereads the selected company. With none, showMessage gets the no-company text; the company
     * is still empty there, so it hides both layouts instead of fetching status. Otherwise the
     * progress dialog is shown and the manager syncs from the page held in syncPage.
     */
    public void startSync(){
        companyId = getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", "");
        if (companyId.isEmpty()) {
            showMessage(getString(R.string.pro_sync_nca_msg));
        } else {
            dialogLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // The progress dialog stays up while syncCompanyData runs; its text view is handed over so
            // the manager can update it.
            syncManager.syncCompanyData(muId, companyId,syncPage,dialogProgressText);
        }
    }

    /**
     * Shows the download text and asks the manager for permissions. onPermissionsSynced continues
     * through retryDownload.
     */
    public void downloadData(){
        dialogLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogProgressText.setText(getString(R.string.pro_sync_d_data));
        syncManager.syncPermissions();
    }

    /**
     * Shows the same download text as downloadData but requests unit codes rather than
     * permissions.
     */
    public void retryDownload(){
        dialogLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogProgressText.setText(getString(R.string.pro_sync_d_data));
        syncManager.syncUnitCodes();
    }

    /**
     * Passes the local company count to the manager, together with the user's company from the
     * session.
     */
    public void syncCompanyData(){
        dialogLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogProgressText.setText(getString(R.string.pro_sync_com_data));
        syncManager.syncCompany(muId, dbHelper.countCompaniesForUser(muId),userCompany);
    }

    /**
     * Only the logo is requested here. onSyncStatus calls this when getUserCursor returns null for
     * the company.
     */
    public void syncUserData(){
        syncManager.syncLogo(userId);
    }

    /**
     * Posts mu_id, c_id and limit to the server and stores the six record totals it returns in
     * "AppDataSync". The dialog stays up while the request runs. On success it is hidden and
     * refreshSyncStatus follows; on failure it is hidden, the button is re-enabled and a snackbar
     * is shown. Every caller here passes "0" as limit.
     */
    public void fetchSyncStatus(final String muId, final String companyId, final String limit) {
        dialogLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogProgressText.setText(getString(R.string.pro_sync_s_data));
        Request<JSONArray> request = new JsonArrayPostRequest("https://apps.quotation-app.example/quotation/api/sync_comp_data.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        dialogLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        try {
                            // The first element's "count" string is parsed by JsonResponse into
                            // the object whose totals are read below.
                            String result = response.getJSONObject(0).getString("count");
                            JsonResponse jsonResponse = new JsonResponse(result);
                            JSONObject obj = jsonResponse.parse();
                            SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
                            SharedPreferences.Editor editor = syncPrefs.edit();
                            // totalComp goes through Double.parseDouble, so text such as "3.0"
                            // becomes 3; the other five use Integer.parseInt and need whole-number
                            // text. If a key is missing, the JSONException skips apply, so none of
                            // the new totals are saved.
                            editor.putInt("tComData", (int) Double.parseDouble(obj.getString("totalComp")));
                            editor.putInt("tUserData", Integer.parseInt(obj.getString("totalUser")));
                            editor.putInt("tCliData", Integer.parseInt(obj.getString("compClient")));
                            editor.putInt("tPrdData", Integer.parseInt(obj.getString("compPro")));
                            editor.putInt("tEQData", Integer.parseInt(obj.getString("totalQuo")));
                            editor.putInt("tEQPrdData", Integer.parseInt(obj.getString("quoPro")));
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, in which case it uses whatever totals
                        // were stored before.
                        refreshSyncStatus(MAppSync.this.muId, MAppSync.this.companyId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                syncButton.setEnabled(true);
                Snackbar.make(mainLayout, getString(R.string.pro_sync_swrong_msg), Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mu_id", muId);
                params.put("c_id", companyId);
                params.put("limit", limit);
                return params;
            }
        };
        // The timeout is 500000 ms and retry rethrows the error, so the first failure goes
        // straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Each call goes through the app's one request queue.
        BaseApplication.requestQueue(this).add(request);
    }

    /**
     * The toolbar home button opens the quotation screen without finishing this one, and the
     * normal menu handling still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), NQuotation.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves both to show messages and as the route back to a status fetch. An empty message shows
     * nothing but still fetches status again when a company is selected; with no company, both
     * layouts are hidden.
     */
    @Override
    public void showMessage(String message) {
        if (!message.equals("")) {
            Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        companyId = getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", "");
        if (!companyId.isEmpty()){
            fetchSyncStatus(muId,companyId,"0");
        }else {
            dialogLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * super is not called, so back does not finish this activity; the quotation screen opens on
     * top of it instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), NQuotation.class));
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    /**
     * A null user cursor for the company sends the flow to the logo request. Otherwise it ends in
     * showMessage, which fetches status again.
     */
    @Override
    public void onSyncStatus(String message) {
        companyId = getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", "");
        if (dbHelper.getUserCursor(companyId) == null){
            syncUserData();
        }else {
            showMessage(message);
        }
    }

    @Override
    public void onUnitsSynced(String message) {
        // Reads the selected company from "SCompany", where the sync and the company screens
        // store it.
        companyId = getSharedPreferences("SCompany", MODE_PRIVATE).getString("comId", "");
        // Picks the target the same way the button does: the session total without a company, the
        // server total with one. A target above the local company count fetches companies;
        // otherwise onSyncStatus("") continues without a message.
        int totalCompanyData;
        if (companyId.equals("")){
            SharedPreferences session = getSharedPreferences("App_Session", MODE_PRIVATE);
            totalCompanyData = session.getInt("user_T_Company",0);
        }else {
            SharedPreferences syncPrefs = getSharedPreferences("AppDataSync", MODE_PRIVATE);
            totalCompanyData = syncPrefs.getInt("tComData",0);
        }
        if (totalCompanyData > dbHelper.countCompaniesForUser(muId)) {
            syncCompanyData();
        }else {
            onSyncStatus("");
        }
    }

    /**
     * Errors go through showMessage, so with a company selected a failure still starts a fresh
     * status fetch.
     */
    @Override
    public void onError(String result) {
        showMessage(result);
    }

    @Override
    public void onPermissionsSynced(String message) {
        // Once the permissions are synced, the unit codes are downloaded next.
        retryDownload();
    }

    @Override
    public void onMessage(String result) {
        // Each finished step raises syncPage before the next pass, so syncCompanyData sees how many
        // passes have run.
        syncPage++;
        startSync();
    }

}
