/*
 * Runs the login screen: it builds the form, checks storage permission and network state, and
 * sends either typed credentials or a Google account to a remote login or register endpoint
 * through Volley. A successful JSON reply is copied field by field into the "App_Session" shared
 * preferences. When mu_id differs from id, the permission rows are rebuilt in the local
 * QuotationDatabase, and openNextScreen then finishes the host activity and starts the next one.
 * Google sign-in runs from the button through startActivityForResult with code 2, then
 * onActivityResult, handleGoogleSignIn and registerGoogleUser, which falls back to
 * loginWithCredentials when the server answers error "true". The GoogleApiClient is built near the
 * end of onCreateView, and the button handler, onResume and onPause all use it without a null
 * check.
 */
package app.forgotpassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.database.QuotationDatabase;
import app.access.PermissionModel;
import app.state.AppState;
import app.ui.ToastHelper;
import app.company.JsonResponse;
import app.util.NetworkUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.R;
import com.talvaza.quotation.faq.activity.Faq;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQFPwd;
import com.talvaza.quotation.window.activity.GQLogin;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Read only when the login button is clicked, so the values sent are the ones typed at that
     * moment.
     */
    EditText userIdField, passwordField;
    TextView loginButton, forgotPasswordText;
    ImageView showPasswordIcon, hidePasswordIcon;
    /**
     * Refreshed by every check (onCreateView, login click, onResume, onPause), so it holds the
     * result of the most recent check, not a live state.
     */
    boolean internetAvailable;
    /**
     * Written by the login click handler from the trimmed field text just before loginDirect is
     * called.
     */
    String userId, password;
    /**
     * Shared by all three network callbacks; each reply overwrites both fields, so they hold only
     * the last parsed reply.
     */
    JSONObject response;
    JsonResponse responseParser;
    /**
     * Created in onCreateView and used by saveUserPermissions, so permission saving relies on the
     * view having been created first.
     */
    QuotationDatabase database;
    ProgressBar progressBar;
    View rootView;
    /**
     * Built at the end of onCreateView; the Google button, onResume and onPause dereference it
     * directly, so they depend on onCreateView having run.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_login, container, false);
        //hide the soft-keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runtime permissions exist only from API 23; on older devices this block is skipped and
        // no folder is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission()) {
                // The folder path is the app-specific external files directory plus "/" and the
                // app name string, for example ".../files/" followed by that name.
                String ExternalStorageDirectoryPath = getActivity().getExternalFilesDir(null)+"/"+getString(R.string.app_name);
                File targetDirectory = new File(ExternalStorageDirectoryPath);
                // mkdirs also creates any missing parent folders; nothing is done if the folder
                // already exists.
                if (!targetDirectory.isDirectory()) {
                    // File does not exist
                    targetDirectory.mkdirs();
                }
            } else {
                // When the permission is missing, the call above has already sent a request with
                // code 1, and this call sends it again; the answer arrives in
                // onRequestPermissionsResult.
                checkStoragePermission();
            }
        }

        // The startup check only warns; the form stays usable, and the login click checks the
        // network again.
        internetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (!internetAvailable) {
            ToastHelper.makeText(getActivity(), getString(R.string.internet_unavailable), ToastHelper.LENGTH_LONG, Toast.LENGTH_SHORT).show();
        }
        database = new QuotationDatabase(getActivity());
        //Widget Initialization
        userIdField = rootView.findViewById(R.id.lgn_user_id);
        passwordField = rootView.findViewById(R.id.lgn_user_pwd);
        loginButton = rootView.findViewById(R.id.btnlogin);
        progressBar = rootView.findViewById(R.id.pbarlogin);
        forgotPasswordText = rootView.findViewById(R.id.lgn_frgt_pwd);
        showPasswordIcon = rootView.findViewById(R.id.showimg);
        hidePasswordIcon = rootView.findViewById(R.id.hideimg);

        // Opens the password-recovery screen on top of this one, without finishing it.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GQFPwd.class));
            }
        });

        //Google Button click listener
        Button googleButton = rootView.findViewById(R.id.login_register_with_gmail);
        googleButton.setText(getString(R.string.login_with_google));
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the client is already connected, signing out clears the cached account, and
                // reconnecting lets the sign-in intent below show the account chooser again.
                if (googleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    googleApiClient.disconnect();
                    googleApiClient.connect();
                }
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // Request code 2 is the value that onActivityResult matches to route the result to
                // handleGoogleSignIn.
                startActivityForResult(signInIntent, 2);
            }
        });

        //Show Password icon click listener
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking this icon masks the field with the password variation and swaps in the
                // other icon, so exactly one of the two icons is visible.
                hidePasswordIcon.setVisibility(View.VISIBLE);
                showPasswordIcon.setVisibility(View.GONE);
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                passwordField.setSelection(passwordField.getText().length());
            }
        });

        //Hide Password icon click listener
        hidePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordIcon.setVisibility(View.VISIBLE);
                hidePasswordIcon.setVisibility(View.GONE);
                // Plain TYPE_CLASS_TEXT has no password variation, so the characters are shown
                // unmasked.
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordField.setSelection(passwordField.getText().length());
            }
        });


        //Login button listener
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast stays null only in the last branch, which returns before toast.show();
                // every other branch assigns it first.
                Toast toast = null;
                // Both values are trimmed, so input of only spaces, such as "   ", becomes "" and
                // is reported as blank.
                userId = userIdField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                internetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
                // The checks run in a fixed order (network, user id, password), and only the first
                // one that fails is reported.
                if (!internetAvailable) {
                    hideKeyboard(userIdField);
                    toast = ToastHelper.makeText(getActivity(), getString(R.string.internet_unavailable), ToastHelper.LENGTH_LONG, Toast.LENGTH_SHORT);
                } else if (userId.equals("")) {
                    hideKeyboard(userIdField);
                    toast = ToastHelper.makeText(getActivity(), "User Id Field is Blank.", ToastHelper.LENGTH_LONG, 3);
                } else if (password.equals("")) {
                    hideKeyboard(passwordField);
                    toast = ToastHelper.makeText(getActivity(), "Password Field is Blank.", ToastHelper.LENGTH_LONG, 3);
                } else {
                    hideKeyboard(passwordField);
                    // "Direct" is sent as the source form field; the Google path sends "Google
                    // Plus" instead.
                    loginDirect(userId, password, "Direct", progressBar, loginButton);
                    return;
                }
                toast.show();
            }
        });

        TextView faqText = rootView.findViewById(R.id.lgn_faq);
        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Faq.class);
                // The "cFrom" extra with value "outside" is passed so the FAQ screen receives
                // where it was opened from.
                intent.putExtra("cFrom", "outside");
                startActivity(intent);
            }
        });

        // requestEmail makes the signed-in account carry an email address, and handleGoogleSignIn
        // needs that address before it registers anyone.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to the host activity's lifecycle and sends
        // connection failures to onConnectionFailed in this class.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();
        // connect() returns before the connection is made, so this block runs only if the client
        // is already connected at this point.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // The default account is cleared and the client disconnects in the callback; the
            // sign-out, disconnect and connect that follow leave no Google account signed in when
            // the screen opens.
            googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    googleApiClient.disconnect();
                }
            });
            Auth.GoogleSignInApi.signOut(googleApiClient);
            googleApiClient.disconnect();
            googleApiClient.connect();
        }

        return rootView;
    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission with code 1 and returns false at once; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        int write = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // In this method the list holds at most one entry, the write-storage permission.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * A failed sign-in result does nothing. On success the email must be non-null, non-empty and
     * not the literal text "null" (in any letter case) before registration starts; the display
     * name may be null and is passed on as it is.
     */
    private void handleGoogleSignIn(GoogleSignInResult signInResult) {
        if (signInResult.isSuccess()) {
            GoogleSignInAccount account = signInResult.getSignInAccount();
            String name = account.getDisplayName();
            String email = account.getEmail();
            String socialMedia = "Google Plus";
            if (email != null && !email.equalsIgnoreCase("null") && !email.isEmpty()) {
                registerGoogleUser(name, email, socialMedia);
            }
        }
    }

    /**
     * Reads the session written by a login callback. An empty user_Id sends the user back to
     * GQLogin. Otherwise each of the three branches finishes the host activity and starts
     * NQuotation, so the company count and comId only decide which branch is taken.
     */
    private void openNextScreen() {
        QuotationDatabase catDb = new QuotationDatabase(getActivity());
        SharedPreferences apprefs = getActivity().getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        String User_MUId = apprefs.getString("user_MUId", "");
        String User_Id = apprefs.getString("user_Id", "");
        SharedPreferences compreff = getActivity().getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        String compid = compreff.getString("comId", "");
        // The count of companies stored locally for the saved user_MUId is compared with
        // user_T_Company, which reads as 0 if no login has stored it.
        long configuredCompanyCount = catDb.countCompaniesForUser(User_MUId);
        long maxAllowedCompany = apprefs.getInt("user_T_Company", 0);
        if (User_Id.equals("")) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), GQLogin.class));
        } else {
            Intent next = null;
            // Example: with 1 company stored and a limit of 3, 1 < 3 takes the first branch.
            if (configuredCompanyCount < maxAllowedCompany) {
                getActivity().finish();
                next = new Intent(getActivity(), NQuotation.class);
            } else if (!compid.equals("")) {
                getActivity().finish();
                next = new Intent(getActivity(), NQuotation.class);
            } else {
                getActivity().finish();
                next = new Intent(getActivity(), NQuotation.class);
            }
            startActivity(next);
        }
        // The custom transition is applied right after the new activity is started, so it animates
        // that switch.
        getActivity().overridePendingTransition(R.anim.left_out, R.anim.left_in);
    }

    /**
     * The Google fallback login. It posts the same form as loginDirect and stores the reply the
     * same way, but reports progress through the ProgressDialog owned by registerGoogleUser. It
     * dismisses that dialog on success, on a server message and on a network error.
     */
    private void loginWithCredentials(final String userName, final String userPassword, final String source, final ProgressDialog progressDialog) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                // A null reply or the literal text "null" is ignored without any message.
                if (responseText != null && !responseText.equals("null")) {
                    responseParser = new JsonResponse(responseText);
                    response = responseParser.parse();
                    try {
                        // Success needs an "error" key whose value reads as the string "false".
                        // getString coerces a JSON boolean false to "false", so both forms are
                        // accepted.
                        if (response.has("error") && response.getString("error").equals("false")) {
                            //getting the user from the response
                            String id = response.getString("id").trim();
                            String uMuId = response.getString("mu_id").trim();
                            String name = response.getString("name").trim();
                            String mobile = response.getString("mobile").trim();
                            String email = response.getString("email").trim();
                            String c_id = response.getString("c_id").trim();
                            String permission = response.getString("permission").trim();
                            String suspend = response.getString("suspend").trim();
                            String totalComp = response.getString("totalComp").trim();
                            String sub_pro_id = response.getString("sub_pro_id").trim();
                            String sub_id = response.getString("sub_id").trim();
                            String payment_mode = response.getString("payment_mode").trim();
                            String expiry_date = response.getString("expiry_date").trim();
                            String status = response.getString("status").trim();
                            int tCompany = 0;
                            // Every character except digits and dots is removed before parsing.
                            // For example, "5 companies" becomes "5", giving 5, and "2.0" gives 2
                            // after the int cast. A value with no digits gives "" and leaves the
                            // limit at 0.
                            String cMax_company = totalComp.replaceAll("[^.0-9]", "");

                            if (!cMax_company.equals("")) {
                                tCompany = (int) Double.parseDouble(cMax_company);
                            }
                            SharedPreferences apprefs = getActivity().getSharedPreferences("App_Session", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = apprefs.edit();
                            editor.putString("user_Id", id);
                            editor.putString("user_MUId", uMuId);
                            editor.putString("user_Name", name);
                            editor.putString("user_Mobile", mobile);
                            editor.putString("user_Email", email);
                            editor.putString("user_Company", c_id);
                            editor.putString("user_Permission", permission);
                            editor.putString("user_Acct_Status", suspend);
                            editor.putInt("user_T_Company", tCompany);
                            // Server plan ids are mapped to local ones: "starter" becomes
                            // "basic_one_year", and "business" or "lifetime" becomes
                            // "advance_one_year". Any other id is stored as it is.
                            if (sub_pro_id.equals("starter")) {
                                sub_pro_id = "basic_one_year";
                            } else if (sub_pro_id.equals("business") || sub_pro_id.equals("lifetime")) {
                                sub_pro_id = "advance_one_year";
                            }

                            editor.putString("user_Sub_Id", sub_pro_id);
                            editor.putString("user_Sub_OId", sub_id);
                            editor.putString("user_Sub_PMode", payment_mode);
                            editor.putString("user_Sub_EDate", expiry_date);
                            editor.putString("user_Sub_Status", status);
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so openNextScreen reads the new values.
                            editor.apply();
                            // Permission rows are rebuilt only when mu_id differs from id. For
                            // example, id "12" with mu_id "12" skips the rebuild, and id "15" with
                            // mu_id "12" runs it.
                            if (!uMuId.equals(id)) {
                                saveUserPermissions(id, permission);
                            }
                            // The server message is shown before the screen changes, on the
                            // activity that is about to finish.
                            if (response.has("msg")) {
                                //displaying the server message as a toast
                                Toast toast = ToastHelper.makeText(getActivity(), response.getString("msg"), ToastHelper.LENGTH_LONG, Toast.LENGTH_LONG);
                                toast.show();
                            }
                            progressDialog.dismiss();
                            openNextScreen();

                        } else if (response.has("msg")) {
                            progressDialog.dismiss();
                            Toast toast = ToastHelper.makeText(getActivity(), response.getString("msg"), ToastHelper.LENGTH_LONG, 3);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed to the log, and no message is shown.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occurrs
                progressDialog.dismiss();
                Toast toast = ToastHelper.makeText(getActivity(), "Please try after some time!", ToastHelper.LENGTH_LONG, 3);
                toast.show();
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the form fields are uname,
            // pswd and source.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uname", userName);
                params.put("pswd", userPassword);
                params.put("source", source);
                return params;
            }
        };

        // Volley reads the timeout in milliseconds, so 50000 is 50 seconds. retry rethrows the
        // error, so the first failure goes straight to onErrorResponse without another attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        //Adding the string request to the queue
        BaseApplication.requestQueue(getActivity()).add(stringRequest);

    }

    /**
     * The direct login from the form. The button is hidden while the request runs, so it can't be
     * tapped again until a reply or an error brings it back. Its success handling matches
     * loginWithCredentials.
     */
    private void loginDirect(final String userName, final String userPassword, final String source, final ProgressBar progressBar, final TextView loginButton) {
        //Showing the progress bar
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                // The button and progress bar are restored for every reply before the content is
                // examined.
                progressBar.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);

                // A null reply, the text "null" or "connection failed" (any letter case) is
                // treated as a connection problem and reported with the conn_data string.
                if (responseText == null || responseText.equalsIgnoreCase("null") || responseText.equalsIgnoreCase("connection failed")) {
                    Toast.makeText(getActivity(), "" + getString(R.string.conn_data), Toast.LENGTH_SHORT).show();
                } else {
                    //If we are getting a response
                    responseParser = new JsonResponse(responseText);
                    response = responseParser.parse();
                    try {
                        // Same success test as in loginWithCredentials: "error" must read as
                        // "false".
                        if (response.has("error") && response.getString("error").equals("false")) {

                            //getting the user from the response
                            String id = response.getString("id").trim();
                            String uMuId = response.getString("mu_id").trim();
                            String name = response.getString("name").trim();
                            String mobile = response.getString("mobile").trim();
                            String email = response.getString("email").trim();
                            String c_id = response.getString("c_id").trim();
                            String permission = response.getString("permission").trim();
                            String suspend = response.getString("suspend").trim();
                            String totalComp = response.getString("totalComp").trim();
                            String sub_pro_id = response.getString("sub_pro_id").trim();
                            String sub_id = response.getString("sub_id").trim();
                            String payment_mode = response.getString("payment_mode").trim();
                            String expiry_date = response.getString("expiry_date").trim();
                            String status = response.getString("status").trim();
                            int tCompany = 0;
                            // Same cleanup as the Google path, so a totalComp of "10 users" is
                            // stored as 10.
                            String cMax_company = totalComp.replaceAll("[^.0-9]", "");

                            if (!cMax_company.equals("")) {
                                tCompany = (int) Double.parseDouble(cMax_company);
                            }
                            SharedPreferences apprefs = getActivity().getSharedPreferences("App_Session", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = apprefs.edit();
                            editor.putString("user_Id", id.trim());
                            editor.putString("user_MUId", uMuId);
                            editor.putString("user_Name", name);
                            editor.putString("user_Mobile", mobile);
                            editor.putString("user_Email", email);
                            editor.putString("user_Company", c_id);
                            editor.putString("user_Permission", permission);
                            editor.putString("user_Acct_Status", suspend);
                            editor.putInt("user_T_Company", tCompany);

                            // Same plan-id mapping as loginWithCredentials, applied before the id
                            // is stored.
                            if (sub_pro_id.equals("starter")) {
                                sub_pro_id = "basic_one_year";
                            } else if (sub_pro_id.equals("business") || sub_pro_id.equals("lifetime")) {
                                sub_pro_id = "advance_one_year";
                            }
                            editor.putString("user_Sub_Id", sub_pro_id);
                            editor.putString("user_Sub_OId", sub_id);
                            editor.putString("user_Sub_PMode", payment_mode);
                            editor.putString("user_Sub_EDate", expiry_date);
                            editor.putString("user_Sub_Status", status);
                            editor.apply();

                            // Same rule as the other login path: permission rows are rebuilt only
                            // for a sub-user whose id differs from mu_id.
                            if (!uMuId.equals(id)) {
                                saveUserPermissions(id, permission);
                            }
                            if (response.has("msg")) {
                                //displaying the server message as a toast
                                Toast toast = ToastHelper.makeText(getActivity(), response.getString("msg"), ToastHelper.LENGTH_LONG, Toast.LENGTH_LONG);
                                toast.show();
                            }
                            // Navigation follows only the success branch; a reply without a "msg"
                            // key on failure leaves the user on this screen with no message.
                            openNextScreen();

                        } else if (response.has("msg")) {
                            //If an error occurred displaying the error as toast
                            progressBar.setVisibility(View.GONE);
                            loginButton.setVisibility(View.VISIBLE);
                            Toast toast = ToastHelper.makeText(getActivity(), response.getString("msg"), ToastHelper.LENGTH_LONG, 3);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the button comes back, so the user can try again.
                progressBar.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                //displaying the error in toast if occurrs
                Toast toast = ToastHelper.makeText(getActivity(), "Please try after some time!", ToastHelper.LENGTH_LONG, 3);
                toast.show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uname", userName);
                params.put("pswd", userPassword);
                params.put("source", source);
                return params;
            }
        };

        // Same policy as the Google path: 50-second timeout and no retry.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        //Adding the string request to the queue
        BaseApplication.requestQueue(getActivity()).add(stringRequest);

    }

    /**
     * Shows a one-button dialog; the listener receives DialogInterface.BUTTON_POSITIVE when OK is
     * pressed.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .create()
                .show();
    }

    /**
     * Registers a Google account behind a non-cancelable spinner, posting the name and email with
     * an empty mobile and password and app_id "quotation". On error "false" it stores a smaller
     * session and opens NQuotation without finishing this activity. On error "true" it hands the
     * same dialog to loginWithCredentials, which dismisses it.
     */
    private void registerGoogleUser(final String name, final String email, final String source) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/register.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                // Unlike the two login callbacks, this reply is parsed without a null or "null"
                // check.
                responseParser = new JsonResponse(responseText);
                response = responseParser.parse();
                try {
                    if (response.has("error") && response.getString("error").equals("false")) {
                        //getting the user from the response
                        String id = response.getString("id").trim();
                        String userName = response.getString("name").trim();
                        String mobile = response.getString("mobile").trim();
                        String userEmail = response.getString("email").trim();
                        String suspend = response.getString("suspend").trim();

                        // Only id, name, mobile, email and suspend are stored here; user_MUId, the
                        // permissions and the company limit are written only by the login paths.
                        SharedPreferences apprefs = getActivity().getSharedPreferences("App_Session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = apprefs.edit();
                        editor.putString("user_Id", id);
                        editor.putString("user_Name", userName);
                        editor.putString("user_Mobile", mobile);
                        editor.putString("user_Email", userEmail);
                        editor.putString("user_Acct_Status", suspend);
                        editor.apply();
                        progressDialog.dismiss();

                        // AppState.reset() runs before NQuotation is started, so that screen
                        // starts from reset state.
                        AppState.reset();
                        startActivity(new Intent(getActivity(), NQuotation.class));
                        getActivity().overridePendingTransition(R.anim.left_out, R.anim.left_in);
                        if (response.has("msg")) {
                            Toast toast = ToastHelper.makeText(getActivity(), response.getString("msg"), ToastHelper.LENGTH_LONG, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else if (response.has("error") && response.getString("error").equals("true")) {
                        //call login method directly
                        String password = "";
                        loginWithCredentials(email, password, source, progressDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner is closed without any message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Creating Map String Params
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("mobile", "");
                params.put("email", email);
                params.put("password", "");
                params.put("source", source);
                params.put("app_id", "quotation");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        BaseApplication.requestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Replaces the user's stored permission rows: all old rows for userId are deleted first, then
     * one row is inserted per array element. If the whole string is not a JSON array, the old rows
     * are still gone and nothing is inserted. An element missing head, sub_head or status is
     * skipped, and the loop goes on.
     */
    private void saveUserPermissions(String userId, String permissions) {
        //delete the previous permission
        database.deleteUserPermissions(userId);
        JSONArray permissionArray = null;
        try {
            permissionArray = new JSONArray(permissions);
            for (int i = 0; i < permissionArray.length(); i++) {
                try {
                    // Example: a permissions string of
                    // [{"head":"Quote","sub_head":"Add","status":"1"}] inserts exactly one row for
                    // userId.
                    JSONObject obj = permissionArray.getJSONObject(i);
                    String head = obj.getString("head");
                    String subHead = obj.getString("sub_head");
                    String status = obj.getString("status");
                    PermissionModel permission = new PermissionModel();
                    permission.setHead(head);
                    permission.setSubHead(subHead);
                    permission.setStatus(status);
                    database.insertUserPermission(userId, permission);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only request code 1, the storage request made by checkStoragePermission; any other
     * code falls through the switch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // The map starts with the permission marked granted, and the real results
                // overwrite it. An empty grantResults, as when the request is interrupted, skips
                // all handling below.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for Permission granted
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        String ExternalStorageDirectoryPath = getActivity().getExternalFilesDir(null)+"/"+getString(R.string.app_name);
                        File targetDirectory = new File(ExternalStorageDirectoryPath);
                        if (!targetDirectory.isDirectory()) {
                            // File does not exist
                            targetDirectory.mkdirs();
                        }
                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMessageDialog("Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                                checkStoragePermission();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Enable permissions", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package Uri built from this app's package name makes the
                            // settings screen open on this app's own details.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            // Code 1 comes back to onActivityResult, which handles only code 2, so
                            // returning from settings triggers nothing here.
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        internetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (internetAvailable) {
            if (googleApiClient.isConnected()) {
                googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        googleApiClient.disconnect();
                    }
                });
                Auth.GoogleSignInApi.signOut(googleApiClient);
                googleApiClient.disconnect();
                googleApiClient.connect();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        internetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (internetAvailable) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The view's window token selects the window whose keyboard is hidden; with HIDE_NOT_ALWAYS, a
     * keyboard the user opened explicitly is left visible.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in result
        if (requestCode == 2) {
            // A null data Intent, as when the chooser is cancelled, yields a result whose
            // isSuccess is false, so handleGoogleSignIn does nothing.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        }

    }
}
