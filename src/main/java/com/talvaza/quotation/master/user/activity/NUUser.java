/*
 * Runs the screen for adding a sub-user, or editing one, under a master account. The optional
 * "luId" extra fills editUserId, and that value decides between add and edit everywhere else.
 * Startup goes loadUser (edit only), then loadCompanies, then loadPermissions. On submit, the form
 * values are checked, selected companies are joined into a "{,id,id," string and permission flags
 * are read as JSON from PermissionStore. A Volley POST is then sent, and on success the user and
 * permission rows are written to QuotationDatabase before MUser is opened.
 */
package com.talvaza.quotation.master.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ToastHelper;

import com.google.android.material.snackbar.Snackbar;

import com.talvaza.quotation.R;

import company.CompanyAdapter;
import company.CompanyItem;
import company.CompanyItemListener;
import app.company.Company;
import app.company.JsonResponse;
import app.database.QuotationDatabase;
import permission.PermissionAdapter;
import app.access.PermissionGroup;
import app.access.PermissionModel;
import app.permission.PermissionStore;
import app.users.UserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

/**
 * Implements CompanyItemListener so that the company adapter, which gets this activity as its
 * listener, reports checkbox changes through updateCompany and keeps the companies list current.
 */
public class NUUser extends AppCompatActivity implements CompanyItemListener {

    /**
     * Empty means add mode; otherwise it holds the id of the user being edited. It switches the
     * request type, the password checks, the permission mode and whether old permission rows are
     * deleted.
     */
    String editUserId = "";
    /**
     * Captured from the form when submit is clicked and read later by getParams and the response
     * handler, so the request carries the values as they were at click time.
     */
    String userName = "", userMobile = "", userEmail = "", userPassword = "", userConfirmPassword = "", companyIds = "";
    /**
     * JSON text from PermissionStore; it is sent as the "permission" parameter and parsed again in
     * finishSubmit to store local rows.
     */
    String permissionFlags = "";
    RelativeLayout mainLayout;
    //App Session Values
    String sessionUserId = "", muId = "";
    QuotationDatabase database;
    //View Initialization
    ProgressBar progressBar, submitProgress;
    RecyclerView companyList, permRecyclerView;
    EditText nameField, mobileField, emailField, passwordField, confirmPasswordField;
    Button submitButton;
    //RecyclerView Section
    RecyclerView.LayoutManager companyLayoutManager;
    /**
     * Rebuilt by loadCompanies, changed in place by updateCompany and read by buildCompanyIdList,
     * which treats a selected value of "1" as checked.
     */
    List<CompanyItem> companies;
    CompanyAdapter companyAdapter;
    RecyclerView.LayoutManager permLayoutManager;
    PermissionAdapter permAdapter;
    /**
     * Starts as an empty list, so if no permission rows are found the adapter still gets a list to
     * show.
     */
    List<PermissionGroup> permissions = new ArrayList<>();
    //Other Value
    PermissionStore permissionHelper;
    /**
     * Set to "new" or "update" by loadPermissions and passed to PermissionAdapter.
     */
    String mode = "";

    //Load User Details
    private void loadUser(String id){
        // The empty defaults mean a missing row leaves the fields blank and passes "" to
        // loadCompanies, so no company is preselected.
        String name = "", mobile = "", email = "", cId = "";
        Cursor userDetail = database.getUserCursor(id);
        if(userDetail != null && userDetail.getCount() > 0){
            // Only the first row of the cursor is read.
            userDetail.moveToNext();
            name = userDetail.getString(userDetail.getColumnIndex("u_name"));
            mobile = userDetail.getString(userDetail.getColumnIndex("u_mobile"));
            email = userDetail.getString(userDetail.getColumnIndex("u_email"));
            cId = userDetail.getString(userDetail.getColumnIndex("u_a_company"));
            userDetail.close();
        }

        // Only non-empty values are written; setSelection puts the cursor after the text.
        if(!name.equals("")){
            nameField.setText(name);
            nameField.setSelection(nameField.getText().length());
        }
        if(!mobile.equals("")){
            mobileField.setText(mobile);
            mobileField.setSelection(mobileField.getText().length());
        }
        if(!email.equals("")){
            emailField.setText(email);
            emailField.setSelection(emailField.getText().length());
        }

        // Copied into a local that is never reassigned, so the anonymous Runnable can capture it.
        String finalCId = cId;
        // This is called from the UI thread, so runOnUiThread runs the Runnable at once and
        // companies load before loadUser returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadCompanies(muId, finalCId);
            }
        });
    }

    //Find Position of Company from list
    private int findCompanyIndex(String compId, List<CompanyItem> companies){
        // The loop does not stop at the first match, so with duplicate ids the last matching index
        // is returned; -1 means no match.
        int index = -1;
        for (int i = 0; i < companies.size(); i++) {
            if (compId.equals(companies.get(i).getCompanyId())) {
                index = i;
            }
        }
        return index;
    }

    //Get selected company ids
    private String buildCompanyIdList(List<CompanyItem> companies){
        // Writes "{," and then each selected id followed by a comma. For example, selected ids 3
        // and 7 give "{,3,7,", and no selection gives just "{,". This is the same format that
        // loadCompanies searches with ",id,".
        StringBuilder userCompany = new StringBuilder();
        userCompany.append("{");
        userCompany.append(",");
        for (int i = 0; i < companies.size(); i++) {
            CompanyItem item = companies.get(i);
            if(item.getSelected().equals("1")){
                userCompany.append(item.getCompanyId());
                userCompany.append(",");
            }
        }
        return userCompany.toString();
    }

    //Method to Hide Keyboard
    private void hideKeyboard(){
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //Method to Add or Update User
    private void submitUser(){
        // The button is swapped for a spinner while the request runs; every response and error
        // path below swaps them back.
        submitButton.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body or the literal text "null" or "connection failed" counts as failure
                // and only restores the button.
                if(response != null && !response.equalsIgnoreCase("null") && !response.equalsIgnoreCase("connection failed")) {
                    JsonResponse parser = new JsonResponse(response);
                    JSONObject object = parser.parse();
                    try {
                        // Success needs an "error" key whose string value is "false"; any other
                        // value shows the server's error_msg instead.
                        if (object.has("error") && object.getString("error").equals("false")) {
                            String newId = "";
                            // In add mode the server's returned id becomes the local row id; in
                            // edit mode the existing row is updated under editUserId.
                            if (editUserId.equals("")) {
                                newId = object.getString("id");
                                database.insertUser(new UserItem(muId, newId, userName, userMobile, userEmail, companyIds));
                            } else {
                                newId = editUserId;
                                database.updateUser(new UserItem(muId, newId, userName, userMobile, userEmail, companyIds), newId);
                            }
                            // The "msg" text is shown as a snackbar once the permissions are
                            // stored under newId.
                            finishSubmit(newId,permissionFlags,object.getString("msg"));
                        }else{
                            ToastHelper.makeText(NUUser.this,object.getString("error_msg"),ToastHelper.LENGTH_LONG, 3).show();
                            submitButton.setVisibility(View.VISIBLE);
                            submitProgress.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A missing key such as "id", "msg" or "error_msg" lands here and just
                        // restores the button.
                        e.printStackTrace();
                        submitButton.setVisibility(View.VISIBLE);
                        submitProgress.setVisibility(View.GONE);
                    }
                }else{
                    submitButton.setVisibility(View.VISIBLE);
                    submitProgress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                submitProgress.setVisibility(View.GONE);
            }
        }){

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                String type;
                if(!editUserId.equals("")) {
                    params.put("id",editUserId);
                    type = "edit";
                }else{
                    type = "add";
                }
                params.put("type",type);
                params.put("mu_id",muId);
                params.put("name",userName);
                params.put("mobile",userMobile);
                params.put("email",userEmail);
                params.put("password",userPassword);
                params.put("c_id",companyIds);
                params.put("permission",permissionFlags);
                params.put("source","Direct");
                params.put("app_id","invoice");
                return params;
            }
        };

        // Each attempt waits up to 50000 ms. retry() rethrows the error, so a timed-out attempt is
        // not repeated and the failure goes straight to onErrorResponse.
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
        // The request runs on the application-wide queue from BaseApplication.
        BaseApplication.requestQueue(NUUser.this).add(request);
    }

    //Method After Submit Successfully
    private void finishSubmit(String newId, String permissions, String msg){
        // In edit mode the old permission rows are deleted first, so the inserts below replace
        // them rather than add to them.
        if(!editUserId.equals("")) {
            database.deleteUserPermissions(editUserId);
        }
        try {
            // The text is expected to be a JSON array of objects with head, sub_head and status
            // keys. If the whole string fails to parse, control jumps to the outer catch, so
            // nothing is inserted and no navigation happens.
            JSONArray array = new JSONArray(permissions);
            for (int i = 0; i < array.length(); i++) {
                // A bad element is skipped on its own and the remaining elements are still
                // inserted.
                try {
                    JSONObject obj = array.getJSONObject(i);
                    String head = obj.getString("head");
                    String subhead = obj.getString("sub_head");
                    String status = obj.getString("status");
                    PermissionModel model = new PermissionModel();
                    model.setHead(head);
                    model.setSubHead(subhead);
                    model.setStatus(status);
                    database.insertUserPermission(newId,model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            submitButton.setVisibility(View.VISIBLE);
            submitProgress.setVisibility(View.GONE);
            Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            // Opens the user list with the same animation used by the back and home actions.
            Intent user = new Intent(NUUser.this, MUser.class);
            startActivity(user);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //Method to Load Companies
    private void loadCompanies(String muId, String userCompanies){
        // Each Company is turned into a CompanyItem whose selected flag comes from the stored
        // company string.
        List<Company> comList = new ArrayList<Company>(database.getCompanies(muId, ""));
        companies = new ArrayList<>();
        for (int i = 0; i < comList.size(); i++) {
            Company com = comList.get(i);
            CompanyItem item = new CompanyItem();
            item.setCompanyId(com.getId());
            item.setCompanyName(com.getName());
            // Selection looks for ",id," in the stored "{,id,id," string.
            if(!userCompanies.equals("") && userCompanies.contains("," + com.getId() + ",")){
                // Example: with "{,3,7," company 3 matches ",3," and is checked, while company 37
                // does not, because ",37," is absent.
                item.setSelected("1");
            }else{
                item.setSelected("0");
            }
            companies.add(item);
        }
        // A new adapter is made on every call, with this activity as its listener.
        companyList.setVisibility(View.VISIBLE);
        companyAdapter = new CompanyAdapter(this,companies,this);
        companyList.setAdapter(companyAdapter);
        // Already on the UI thread, so the permissions load right after the companies.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPermissions(editUserId);

            }
        });


    }

    //Method to Load User Permissions
    private void loadPermissions(String userId){
        // Shows the spinner and hides the list until the delayed Runnable below swaps them back.
        progressBar.setVisibility(View.VISIBLE);
        permRecyclerView.setVisibility(View.GONE);
        // The rawQuery counts only decide whether the permission list is replaced; the list itself
        // comes from the QuotationDatabase helpers.
        SQLiteDatabase db = database.getWritableDatabase();
        if (userId.equals("")) {
            // Add mode reads the permission set from manage_permission; edit mode reads the user's
            // own rows from user_permission.
            mode = "new";
            String query = "SELECT * FROM manage_permission";
            Cursor managePerm = db.rawQuery(query, null);
            if (managePerm != null && managePerm.getCount() > 0) {
                // When no rows exist, permissions keeps whatever list it already holds, which is
                // initially empty.
                permissions = new ArrayList<>(database.getAllPermissions());
                managePerm.close();
            }
        } else {
            mode = "update";
            String query = "SELECT * FROM user_permission WHERE u_id = ?";
            Cursor userPerm = db.rawQuery(query,new String[]{userId});
            if(userPerm != null && userPerm.getCount() > 0){
                permissions = new ArrayList<>(database.getPermissionGroupsForUser(userId));
                userPerm.close();
            }
        }

        // The adapter is attached after a fixed 3000 ms delay on the main looper; only then is the
        // list shown and the spinner hidden.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                permAdapter = new PermissionAdapter(NUUser.this, permissions, mode);
                permRecyclerView.setAdapter(permAdapter);
                progressBar.setVisibility(View.GONE);
                permRecyclerView.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    @Override
    public void updateCompany(String id, String companyName, String isSelected) {
        // Ids not in the list are ignored. A match is replaced by a new CompanyItem built from the
        // callback values, which buildCompanyIdList reads on the next submit.
        int index = findCompanyIndex(id,companies);
        if(index != -1){
            CompanyItem item = new CompanyItem();
            item.setCompanyId(id);
            item.setCompanyName(companyName);
            item.setSelected(isSelected);
            companies.set(index,item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back press opens MUser without finishing
        // this activity itself.
        Intent user = new Intent(getBaseContext(), MUser.class);
        startActivity(user);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_new_update_user);
        String title = getString(R.string.pro_n_user);
        // The title defaults to the new-user string; a "luId" extra switches to the update title
        // and to edit mode.
        if(getIntent().getExtras() != null){
            if(getIntent().getStringExtra("luId") != null){
                editUserId = getIntent().getStringExtra("luId");
                title = getString(R.string.pro_u_user);
            }
        }

        getSupportActionBar().setTitle(title);

        // Clears the "MPerm" preferences every time the screen opens, so no entries from an
        // earlier visit remain in that file.
        SharedPreferences permPrefs = getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = permPrefs.edit();
        editor.clear();
        editor.apply();

        database = new QuotationDatabase(this);
        permissionHelper = new PermissionStore();

        // muId and sessionUserId come from the "App_Session" preferences and default to "" when
        // absent.
        SharedPreferences appSession = getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        sessionUserId = appSession.getString("user_Id", "");
        muId = appSession.getString("user_MUId", "");
        if(muId.equals("")){
            muId = sessionUserId;
        }

        mainLayout = findViewById(R.id.rel_main);
        NestedScrollView addLayout = findViewById(R.id.n_sview);
        progressBar = findViewById(R.id.p_bar);
        nameField = findViewById(R.id.et_u_name);
        mobileField = findViewById(R.id.et_u_mobile);
        emailField = findViewById(R.id.et_u_email);
        passwordField = findViewById(R.id.et_u_pwd);
        confirmPasswordField = findViewById(R.id.et_u_cnf_pwd);
        submitButton = findViewById(R.id.btn_submit);
        submitProgress = findViewById(R.id.pbar_submit);

        //Company Layout Initialization
        companyList = findViewById(R.id.com_list);
        // Declares that item changes will not change the RecyclerView's own size.
        companyList.setHasFixedSize(true);
        companyLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        companyList.setLayoutManager(companyLayoutManager);

        //Permission Layout Initialization
        permRecyclerView = findViewById(R.id.perm_list);
        permRecyclerView.setHasFixedSize(true);
        permLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        permRecyclerView.setLayoutManager(permLayoutManager);

        //Button Submit Form Listener
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are trimmed, so a value made only of spaces counts as blank.
                userName = nameField.getText().toString().trim();
                userMobile = mobileField.getText().toString().trim();
                userEmail = emailField.getText().toString().trim();
                userPassword = passwordField.getText().toString().trim();
                userConfirmPassword = confirmPasswordField.getText().toString().trim();
                // Both strings are built before validation; the checks below rely on them.
                companyIds = buildCompanyIdList(companies);
                permissionFlags = permissionHelper.toJsonString(NUUser.this);

                // The checks run in order and the first failure focuses its field, hides the
                // keyboard and shows a toast; no request is sent.
                if(userName.equals("")){
                    nameField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_fn_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(userMobile.equals("")){
                    mobileField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_fm_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(userMobile.length() < 5){
                    mobileField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_im_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(userEmail.equals("")){
                    emailField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_fe_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(!userEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.[a-z]+")){
                    emailField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_ie_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(editUserId.equals("") && userPassword.equals("")){
                    passwordField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_fp_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(editUserId.equals("") && userConfirmPassword.equals("")){
                    confirmPasswordField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_fcp_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else if(editUserId.equals("") && !userPassword.equals(userConfirmPassword)){
                    confirmPasswordField.requestFocus();
                    hideKeyboard();
                    ToastHelper.makeText(NUUser.this,getString(R.string.pro_ip_blank),ToastHelper.LENGTH_LONG, 3).show();
                }else{
                    // Removes the "{," prefix. For example, "{,3,7," becomes "3,7,", while "{,"
                    // becomes "" and means no company is selected.
                    String selectedCompanyIds = companyIds.replaceAll("\\{,","");
                    if(selectedCompanyIds.isEmpty()){
                        hideKeyboard();
                        ToastHelper.makeText(NUUser.this,getString(R.string.pro_uf_acompany),ToastHelper.LENGTH_LONG, 3).show();
                    }else{
                        // A plain substring test: the request is sent only if the permission JSON
                        // text contains the character "1" somewhere.
                        if (permissionFlags.contains("1")){
                            hideKeyboard();
                            submitUser();
                        } else {
                            hideKeyboard();
                            ToastHelper.makeText(NUUser.this,getString(R.string.pro_uf_perm),ToastHelper.LENGTH_LONG, 3).show();
                        }
                    }
                }
            }
        });

        //Load Data before show Company and Permission List
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!editUserId.equals("")){
                    loadUser(editUserId);
                }else{
                    loadCompanies(muId,"");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow opens MUser like the back button, and the item is still
        // passed on to super.
        if(item.getItemId() == android.R.id.home){
            Intent user = new Intent(getBaseContext(), MUser.class);
            startActivity(user);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }
        return super.onOptionsItemSelected(item);
    }


}
