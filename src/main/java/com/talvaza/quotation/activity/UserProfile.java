/*
 * Shows the signed-in user's profile: name, email, mobile number and an initials avatar taken from
 * session preferences, a dialog for setting a new password, and a one-item list describing the
 * user's current subscription plan. onCreate reads the App_Session preferences into the user
 * fields, fills the views, wires three views to open the password dialog, then looks up the
 * company country and calls one of the two plan loaders. The dialog's submit button checks both
 * inputs and hands the id and new password to updatePassword, which posts them with Volley and
 * closes the shared dialog when a parsed reply arrives. Each loader reads the stored subscription
 * id and status, picks one plan, appends it to subscriptionPlans and binds a new
 * SubscriptionAdapter, so onCreate must create the list and layout manager before calling either.
 */
package com.talvaza.quotation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.subscription.extra.SudeshLayoutManager;

import app.subscription.SubscriptionAdapter;
import app.subscription.SubscriptionPlan;

import app.database.QuotationDatabase;
import app.ui.AppUtils;
import app.company.JsonResponse;
import avatar.InitialsAvatarDrawable;

import app.base.BaseActivity;

import ui.spots.SpotsProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

public class UserProfile extends BaseActivity {
    /**
     * Endpoint that receives the id and new password as POST form fields; its reply is read as
     * JSON with error and msg keys.
     */
    private static final String UPDATE_PASSWORD_URL = "https://apps.example/quotation/api/update_pwapi_user.php";

    ImageView userImage;
    TextView userMobileView,userEmailView;
    LinearLayout changePasswordLayout;
    ImageButton changePasswordButton;
    /**
     * Shared by showChangePasswordDialog and the Volley callback in updatePassword; each call to
     * showChangePasswordDialog replaces it with a new Dialog, so the callback closes whichever
     * dialog was opened last.
     */
    Dialog changePasswordDialog;
    /**
     * Rebound to the inputs of each newly inflated dialog, so the submit listener reads the text
     * of the current dialog.
     */
    EditText newPasswordInput,confirmPasswordInput;
    Button submitPasswordButton;
    /**
     * The user fields start as empty strings so they are never null; onCreate overwrites them from
     * App_Session, and userId is the value updatePassword later sends as the id field.
     */
    String userId="";
    String userName="";
    String userEmail="";
    String userMobile="";
    ImageButton changePasswordLogo;
    /**
     * Created in onCreate and filled by one loader call; it ends up holding a single plan because
     * every branch of either loader adds exactly one entry.
     */
    List<SubscriptionPlan> subscriptionPlans;
    private RecyclerView planRecyclerView;
    private SudeshLayoutManager planLayoutManager;
    private SubscriptionAdapter planAdapter;

    /**
     * Builds and shows a fresh password dialog on every call, from the three clickable views wired
     * in onCreate. Checks happen on submit: both fields are trimmed, an empty field is rejected, a
     * mismatch is rejected, and only a matching pair reaches updatePassword. The dialog stays open
     * while the request runs and is closed from the response callback or by the user.
     */
    private void showChangePasswordDialog() {

        LayoutInflater popUpLayoutInflater = LayoutInflater.from(UserProfile.this);

        // The layout is inflated without a parent because the Dialog becomes its container through
        // setContentView; layout parameters on the root of popup_change_password are therefore not
        // applied by the inflater.
        @SuppressLint("InflateParams")
        View view =
                popUpLayoutInflater.inflate(R.layout.popup_change_password,null);

        // The title feature is removed before setContentView, since window features can only be
        // requested before content is added to the window.
        changePasswordDialog = new Dialog(UserProfile.this, R.style.MyAlertDialogStyle);
        changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changePasswordDialog.setContentView(view);
        changePasswordDialog
                .getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#616161")));
        // Dialogs are cancelable by default, so the later setCancelable(true) keeps that
        // behaviour: the back key closes the dialog and fires the dismiss listener set below.
        changePasswordDialog.show();
        changePasswordDialog.setCancelable(true);
        RelativeLayout rel_main=view.findViewById(R.id.rel_main);
        // These lookups go through the inflated view, which is the dialog's content, so these ids
        // must exist in popup_change_password.
        newPasswordInput=view.findViewById(R.id.chng_pwd);
        confirmPasswordInput=view.findViewById(R.id.chng_cpwd);
        submitPasswordButton=view.findViewById(R.id.submit_pwd);
        submitPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means surrounding spaces never become part of the password, and a field
                // of only spaces counts as empty. Example: '  abc1 ' and 'abc1' both become
                // 'abc1', they match, and 'abc1' is sent.
                String newPassword=newPasswordInput.getText().toString().trim();
                String confirmPassword=confirmPasswordInput.getText().toString().trim();
                if(newPassword.equals("") || confirmPassword.equals("")){
                    Toast.makeText(UserProfile.this, getString(R.string.fill_all_field), Toast.LENGTH_LONG).show();
                }else{
                    // The comparison is exact and case-sensitive, so 'Abc' and 'abc' are shown the
                    // mismatch message.
                    if(newPassword.equals(confirmPassword)){

                        // userId is the session value read in onCreate; when the session had no
                        // user_Id it is the empty string and is posted as such.
                        updatePassword(userId,newPassword);

                    }else{
                        Toast.makeText(UserProfile.this, getString(R.string.don_not_match), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // The close button is found through the dialog instead of the inflated view; after
        // setContentView both reach the same content tree.
        ImageView thisDialogCloseButton = changePasswordDialog.findViewById(R.id.close_Button);
        thisDialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordDialog.dismiss();
            }
        });


        changePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                changePasswordDialog.dismiss();

            }
        });



    }

    /**
     * Posts id and password as form fields to UPDATE_PASSWORD_URL on the queue supplied by
     * BaseApplication, showing a spinner until Volley calls back. Volley delivers both callbacks
     * on the main thread, so they can touch views directly. A parsed reply closes the dialog
     * whatever its error flag; a network or HTTP error only hides the spinner and leaves the
     * dialog and its inputs in place for another try.
     */
    private void updatePassword(final String id, final String password){
        final SpotsProgressDialog jsonLoader;
        // Pass second argument as "style" in SpotsProgressDialog constructor to set style of loader
        jsonLoader = new SpotsProgressDialog(this, R.style.Custom);
        // The loader is a local captured by both listeners, and each listener dismisses it first,
        // so it closes on success, on failure and on an unreadable reply alike.
        jsonLoader.show();


        StringRequest request = new StringRequest(Request.Method.POST,
                UPDATE_PASSWORD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jsonLoader.dismiss();
                        // JsonResponse turns the raw body into a JSONObject; the code below then
                        // expects string values under error and msg.
                        JsonResponse responseParser = new JsonResponse(response);
                        JSONObject jsonObject = responseParser.parse();


                        try {
                            // Success is flagged by the string 'false' under error; any other
                            // value, such as 'true', takes the else branch. Both branches show msg
                            // as a long toast and close the dialog, so the visible difference lies
                            // only in the server's message.
                            if (jsonObject.getString("error").equals("false")) {
                                String message = jsonObject.getString("msg");
                                Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
                                toast.show();
                                changePasswordDialog.dismiss();
                            } else {
                                String message = jsonObject.getString("msg");
                                Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
                                toast.show();
                                changePasswordDialog.dismiss();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No message is shown on failure; the user sees the spinner vanish while
                        // the dialog is still open.
                        jsonLoader.dismiss();

                    }
                }) {
            // Volley calls getParams when it builds the POST body and form-encodes the map, so the
            // server receives id and password in the request body, not in the URL.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to update password url
                Map<String, String> params = new HashMap<String, String>();

                params.put("id", id);
                params.put("password", password);

                return params;
            }
        };


        // Each attempt may wait 50000 ms, that is 50 seconds, before timing out, and retry
        // rethrows the error it is given, which makes Volley stop after the first failed attempt
        // and pass that error to the error listener.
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
        // Adding the request starts it asynchronously; this method returns at once and all further
        // work happens in the listeners above.
        BaseApplication.requestQueue(this).add(request);





    }


    /**
     * Back starts NQuotation and plays the right_out and right_in transition; super.onBackPressed
     * is not called, so this handler does not finish this activity.
     */
    public void onBackPressed() {

        startActivity(new Intent(getBaseContext(), NQuotation.class));
        overridePendingTransition( R.anim.right_out, R.anim.right_in );



    }

    /**
     * Order matters: the layout must be set before any findViewById, the session fields must be
     * read before the title, email, mobile and avatar use them, and the recycler view, its layout
     * manager and the plan list must exist before a loader adds to the list and attaches the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_profile);
        // get user data from session
        SharedPreferences pref = getSharedPreferences("App_Session", MODE_PRIVATE);
        // Each missing key falls back to the empty string, so the checks below see empty text
        // instead of null.
        userId=pref.getString("user_Id","");
        userName=pref.getString("user_Name","");
        userEmail=pref.getString("user_Email","");
        userMobile=pref.getString("user_Mobile","");
        String userSubId=pref.getString("user_Sub_ID","");

        // The action bar title uses the raw session name, untrimmed and unfiltered, unlike the
        // avatar initials built below.
        getSupportActionBar().setTitle(userName);

// findViewById
        RelativeLayout mainRelative=findViewById(R.id.main_relative);
        userImage=findViewById(R.id.user_image);
        userMobileView=findViewById(R.id.user_number);
        userEmailView=findViewById(R.id.user_emailId);
        CardView card_user_change_password=findViewById(R.id.card_user_change_password);
        changePasswordLayout=findViewById(R.id.lin_user_change_password);
        changePasswordButton=findViewById(R.id.bttn_user_change_password);
        changePasswordLogo=findViewById(R.id.change_password_logo);


        // check and set user email
        if( userEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+.[a-z]+") ) {
            // Only an email matching the pattern above is shown; an empty or non-matching value
            // leaves the view with whatever text the layout defines.
            userEmailView.setText(userEmail);

        }

        // check and set user contact
        String remaining=userMobile.replaceAll("[^0-9]", "");
        // Every non-digit is stripped before display, so '+91 98-765' becomes '9198765'; if
        // nothing remains, as for an empty or letters-only value, the view keeps its layout text.
        if(!remaining.isEmpty()) {
            userMobileView.setText(remaining);

        }

        // The avatar needs at least one ASCII letter in the name: a name such as '1234', or an
        // empty session name, falls back to the single initial Q.
        String userInitial;
        String lettersOnly=userName.replaceAll("[^a-zA-Z]", "");
        if(!lettersOnly.equals("")) {
            // Trimming first stops leading spaces from producing empty words in the split, then
            // letters and spaces are kept and upper-cased. Example: '  john d. smith2 ' becomes
            // 'JOHN D SMITH' and buildInitials returns 'JDS'.
            String trimmedName=userName.trim();
            // spaces are kept so that every word gives one initial
            String lettersAndSpaces=trimmedName.replaceAll("[^a-zA-Z ]", "");
            String upperName=lettersAndSpaces.toUpperCase();
            userInitial = buildInitials(upperName);
        }else{
            userInitial="Q";
        }

        // The initials and a dark grey background colour go to InitialsAvatarDrawable's builder,
        // and the built drawable replaces the image in userImage.
        InitialsAvatarDrawable drawable = InitialsAvatarDrawable.builder().build(userInitial, Color.parseColor("#444444"));
        userImage.setImageDrawable(drawable);

        // The inner layout of the card, the logo and the button all open the same dialog, so
        // tapping any of them creates a new dialog through showChangePasswordDialog.
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        changePasswordLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        // The company id comes from the separate SCompany preferences file; AppUtils.getCountry
        // uses it with the local QuotationDatabase to find the company's country.
        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        String companyId=companyPrefs.getString("comId","");

        // The recycler view gets its vertical layout manager here, before either loader attaches
        // an adapter.
        planRecyclerView = findViewById(R.id.manage_rec_view);
        planLayoutManager = new SudeshLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        planRecyclerView.setLayoutManager(planLayoutManager);

        // A fresh list for each onCreate; the chosen loader appends to it and hands this same list
        // to the adapter.
        subscriptionPlans = new ArrayList<SubscriptionPlan>();


        QuotationDatabase quotationDatabase=new QuotationDatabase(UserProfile.this);
        String cmpCountry = AppUtils.getCountry(quotationDatabase,companyId);
        // The match ignores case, so 'india' or 'INDIA' choose the inside-India prices; every
        // other country string takes the second branch, whose condition is the exact negation of
        // the first.
        if(cmpCountry.equalsIgnoreCase("India")) {
            loadIndiaSubscriptionPlans();
        }else if(!cmpCountry.equalsIgnoreCase("India")) {
            loadOutsideIndiaSubscriptionPlans();
        }


    }
    // build user initials from the first letter of each word
    public String buildInitials(String upperName) {
        // Periods and commas are removed before splitting on single spaces, and empty pieces from
        // repeated spaces are skipped. Example: 'ANN  MARIE' splits into 'ANN', '' and 'MARIE' and
        // yields 'AM'; a string of only spaces yields the empty string. No upper-casing happens
        // here; onCreate does that before calling.
        StringBuilder sb = new StringBuilder();
        for (String word : upperName.replaceAll("[.,]","").split(" ")) {
            if (word.isEmpty()) {
                continue;
            }
            sb.append(word.charAt(0));
        }
        return sb.toString();
    }


    // if company country is India
    private void loadIndiaSubscriptionPlans() {
        // Reads user_Sub_Id and user_Sub_Status from App_Session. With a status of 'success' in
        // any letter case, the id is compared without case against the string resources
        // pro_subs_key_7 down to pro_subs_key_1, and the first match builds that plan with its
        // inside-India minimum and maximum prices; an unmatched id or any other status builds the
        // Free plan. One plan is added, then a new adapter is attached.
        SharedPreferences pref = getSharedPreferences("App_Session", 0); // 0 - for private mode

        String getUserSubId = pref.getString("user_Sub_Id", "");
        String getUserSubStatus = pref.getString("user_Sub_Status", "");

        if (getUserSubStatus.equalsIgnoreCase("success")) {

            // Keys are checked from 7 down to 1 and the chain stops at the first match, so if two
            // key resources held the same text the higher-numbered plan would be chosen.
            if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_7))){
                // Arguments run: key, title, minimum price, maximum price, two validity strings,
                // then eight feature lines; a check-mark prefix marks a feature as included and 'X
                // ' marks it as not included. Key 7 uses pro_subs_validity_6 and
                // pro_subs_validity_2 and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_7),
                        getString(R.string.pro_subs_title_7),
                        getString(R.string.pro_subs_min_price_inside_7),
                        getString(R.string.pro_subs_max_price_inside_7),
                        getString(R.string.pro_subs_validity_6),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " +  getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_6))){
                // Same shape as key 7 with the key 6 title and prices and pro_subs_validity_5 in
                // place of pro_subs_validity_6; every feature is ticked.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_6),
                        getString(R.string.pro_subs_title_6),
                        getString(R.string.pro_subs_min_price_inside_6),
                        getString(R.string.pro_subs_max_price_inside_6),
                        getString(R.string.pro_subs_validity_5),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_5))){
                // Key 5 uses pro_subs_validity_1 and pro_subs_validity_2 and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_5),
                        getString(R.string.pro_subs_title_5),
                        getString(R.string.pro_subs_min_price_inside_5),
                        getString(R.string.pro_subs_max_price_inside_5),
                        getString(R.string.pro_subs_validity_1),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_4))){
                // Key 4 uses pro_subs_validity_3 and pro_subs_validity_4 and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_4),
                        getString(R.string.pro_subs_title_4),
                        getString(R.string.pro_subs_min_price_inside_4),
                        getString(R.string.pro_subs_max_price_inside_4),
                        getString(R.string.pro_subs_validity_3),
                        getString(R.string.pro_subs_validity_4),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_3))){
                // Key 3 ticks only the first four features, content_2 to content_5, and marks
                // content_6 to content_9 with X.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_3),
                        getString(R.string.pro_subs_title_3),
                        getString(R.string.pro_subs_min_price_inside_3),
                        getString(R.string.pro_subs_max_price_inside_3),
                        getString(R.string.pro_subs_validity_1),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }else if(getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_2))){
                // Key 2 has the same split of ticked and X features as key 3, but with the
                // validity pair of key 4.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_2),
                        getString(R.string.pro_subs_title_2),
                        getString(R.string.pro_subs_min_price_inside_2),
                        getString(R.string.pro_subs_max_price_inside_2),
                        getString(R.string.pro_subs_validity_3),
                        getString(R.string.pro_subs_validity_4),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }else if(getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_1))){
                // Key 1 passes pro_subs_price_1 as both prices and the literals '7' and 'Days' in
                // place of validity resources, and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_1),
                        getString(R.string.pro_subs_title_1),
                        getString(R.string.pro_subs_price_1),
                        getString(R.string.pro_subs_price_1),
                        "7","Days",
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else{
                // The Free plan for a successful status whose id matches no key: content_1
                // replaces content_2 as the first line, only the first two lines are ticked,
                // content_4 to content_9 get X, and both validity strings are empty.
                subscriptionPlans.add(new SubscriptionPlan(
                        "free",
                        "Free",
                        getString(R.string.pro_subs_price_1),
                        getString(R.string.pro_subs_price_1),
                        "","",
                        "\u2713 " + getString(R.string.pro_subs_content_1),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "X " + getString(R.string.pro_subs_content_4),
                        "X " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }

        } else {
            // Any status other than 'success', including the empty default when the key is absent,
            // gets the same Free plan as an unmatched id.
            subscriptionPlans.add(new SubscriptionPlan(
                    "free",
                    "Free",
                    getString(R.string.pro_subs_price_1),
                    getString(R.string.pro_subs_price_1),
                    "","",
                    "\u2713 " + getString(R.string.pro_subs_content_1),
                    "\u2713 " + getString(R.string.pro_subs_content_3),
                    "X " + getString(R.string.pro_subs_content_4),
                    "X " + getString(R.string.pro_subs_content_5),
                    "X " + getString(R.string.pro_subs_content_6),
                    "X " + getString(R.string.pro_subs_content_7),
                    "X " + getString(R.string.pro_subs_content_8),
                    "X " + getString(R.string.pro_subs_content_9)
            ));
        }

        // A new adapter over the same list is created on every call and replaces any adapter set
        // before.
        planAdapter = new SubscriptionAdapter(UserProfile.this, subscriptionPlans);
        planRecyclerView.setAdapter(planAdapter);
    }

    // if company country is outside India
    private void loadOutsideIndiaSubscriptionPlans() {
        // Mirrors the India loader, but keys 7 down to 2 use the outside-India minimum and maximum
        // price resources; key 1 and Free use pro_subs_price_1, as inside India.
        SharedPreferences pref = getSharedPreferences("App_Session", 0); // 0 - for private mode

        String getUserSubId = pref.getString("user_Sub_Id", "");
        String getUserSubStatus = pref.getString("user_Sub_Status", "");

        // Here the status must equal 'success' with exact case, so a stored 'SUCCESS' falls
        // through to the Free plan, while the id comparisons below still ignore case.
        if (getUserSubStatus.equals("success")) {

            // Same order as inside India, keys 7 down to 1 with the first match winning, so each
            // call still adds exactly one plan.
            if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_7))){
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_7),
                        getString(R.string.pro_subs_title_7),
                        getString(R.string.pro_subs_min_price_outside_7),
                        getString(R.string.pro_subs_max_price_outside_7),
                        getString(R.string.pro_subs_validity_6),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_6))){
                // Key 6 pairs the outside prices with pro_subs_validity_5 and pro_subs_validity_2
                // and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_6),
                        getString(R.string.pro_subs_title_6),
                        getString(R.string.pro_subs_min_price_outside_6),
                        getString(R.string.pro_subs_max_price_outside_6),
                        getString(R.string.pro_subs_validity_5),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_5))){
                // Key 5 uses pro_subs_validity_1 and pro_subs_validity_2 and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_5),
                        getString(R.string.pro_subs_title_5),
                        getString(R.string.pro_subs_min_price_outside_5),
                        getString(R.string.pro_subs_max_price_outside_5),
                        getString(R.string.pro_subs_validity_1),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_4))){
                // Key 4 uses pro_subs_validity_3 and pro_subs_validity_4 and ticks every feature.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_4),
                        getString(R.string.pro_subs_title_4),
                        getString(R.string.pro_subs_min_price_outside_4),
                        getString(R.string.pro_subs_max_price_outside_4),
                        getString(R.string.pro_subs_validity_3),
                        getString(R.string.pro_subs_validity_4),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else if (getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_3))){
                // Key 3, and key 2 below, tick content_2 to content_5 and mark content_6 to
                // content_9 with X, as inside India.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_3),
                        getString(R.string.pro_subs_title_3),
                        getString(R.string.pro_subs_min_price_outside_3),
                        getString(R.string.pro_subs_max_price_outside_3),
                        getString(R.string.pro_subs_validity_1),
                        getString(R.string.pro_subs_validity_2),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }else if(getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_2))){
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_2),
                        getString(R.string.pro_subs_title_2),
                        getString(R.string.pro_subs_min_price_outside_2),
                        getString(R.string.pro_subs_max_price_outside_2),
                        getString(R.string.pro_subs_validity_3),
                        getString(R.string.pro_subs_validity_4),
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }else if(getUserSubId.equalsIgnoreCase(getString(R.string.pro_subs_key_1))){
                // Key 1 is identical to the India version, since it uses no price resource that
                // depends on the country.
                subscriptionPlans.add(new SubscriptionPlan(
                        getString(R.string.pro_subs_key_1),
                        getString(R.string.pro_subs_title_1),
                        getString(R.string.pro_subs_price_1),
                        getString(R.string.pro_subs_price_1),
                        "7","Days",
                        "\u2713 " + getString(R.string.pro_subs_content_2),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "\u2713 " + getString(R.string.pro_subs_content_4),
                        "\u2713 " + getString(R.string.pro_subs_content_5),
                        "\u2713 " + getString(R.string.pro_subs_content_6),
                        "\u2713 " + getString(R.string.pro_subs_content_7),
                        "\u2713 " + getString(R.string.pro_subs_content_8),
                        "\u2713 " + getString(R.string.pro_subs_content_9)
                ));
            }else{
                // A successful status with an unmatched id gets the Free plan, with content_1 as
                // its first line and content_4 to content_9 marked X.
                subscriptionPlans.add(new SubscriptionPlan(
                        "free",
                        "Free",
                        getString(R.string.pro_subs_price_1),
                        getString(R.string.pro_subs_price_1),
                        "","",
                        "\u2713 " + getString(R.string.pro_subs_content_1),
                        "\u2713 " + getString(R.string.pro_subs_content_3),
                        "X " + getString(R.string.pro_subs_content_4),
                        "X " + getString(R.string.pro_subs_content_5),
                        "X " + getString(R.string.pro_subs_content_6),
                        "X " + getString(R.string.pro_subs_content_7),
                        "X " + getString(R.string.pro_subs_content_8),
                        "X " + getString(R.string.pro_subs_content_9)
                ));
            }

        } else {
            // A status other than exactly 'success', including the empty default, gets the same
            // Free plan.
            subscriptionPlans.add(new SubscriptionPlan(
                    "free",
                    "Free",
                    getString(R.string.pro_subs_price_1),
                    getString(R.string.pro_subs_price_1),
                    "","",
                    "\u2713 " + getString(R.string.pro_subs_content_1),
                    "\u2713 " + getString(R.string.pro_subs_content_3),
                    "X " + getString(R.string.pro_subs_content_4),
                    "X " + getString(R.string.pro_subs_content_5),
                    "X " + getString(R.string.pro_subs_content_6),
                    "X " + getString(R.string.pro_subs_content_7),
                    "X " + getString(R.string.pro_subs_content_8),
                    "X " + getString(R.string.pro_subs_content_9)
            ));
        }

        // The adapter wraps the one-plan list and replaces any adapter already on the recycler
        // view.
        planAdapter = new SubscriptionAdapter(UserProfile.this, subscriptionPlans);
        planRecyclerView.setAdapter(planAdapter);
    }

}
