/*
 * Shows a password-reset screen that takes an email address, checks it locally and posts it to a
 * reset endpoint with Volley. onCreateView inflates the layout, warns if offline and wires the
 * submit button, whose click handler re-checks connectivity and validates the address before
 * calling sendResetRequest. The typed address is kept in the email field, which the request's
 * getParams reads when Volley builds the body, so it must be set before the request is queued.
 * sendResetRequest swaps the button for the progress bar, and each response or error path swaps
 * them back, except a response that arrives after the activity is gone.
 */
package app.forgotpassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvaza.quotation.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

import app.ui.ToastHelper;
import app.util.NetworkUtil;
import app.company.JsonResponse;

public class ForgotPasswordFragment extends Fragment {

    View rootView;
    String email;
    EditText emailInput;
    /**
     * Refreshed on each click, so an offline warning at view creation does not block a later
     * submit once the network returns.
     */
    boolean isOnline;
    TextView submitButton;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_forgot_password, container,
                false);
        // Keeps the soft keyboard closed when the screen first appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This check only warns; the button is still wired below and the click handler checks
        // again.
        isOnline = NetworkUtil.isNetworkAvailable(getActivity());
        if (!isOnline) {
            Toast toast = ToastHelper.makeText(getActivity(),
                    getString(R.string.internet_unavailable), ToastHelper.LENGTH_LONG,
                    0);
            toast.show();
        }

        emailInput = rootView.findViewById(R.id.frgt_emailid);
        submitButton = rootView.findViewById(R.id.frgtbutton);
        progressBar = rootView.findViewById(R.id.pbarfpwd);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because getParams() reads it when the request parameters are built.
                email = emailInput.getText().toString().trim();
                isOnline = NetworkUtil.isNetworkAvailable(getActivity());
                if (!isOnline) {
                    hideKeyboard(emailInput);
                    Toast toast = ToastHelper.makeText(getActivity(),
                            getString(R.string.internet_unavailable),
                            ToastHelper.LENGTH_LONG, 0);
                    toast.show();
                } else {
                    if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.[a-z]+")) {
                        hideKeyboard(emailInput);
                        Toast toast = ToastHelper.makeText(getActivity(), "Invalid Email Address",
                                ToastHelper.LENGTH_LONG, 3);
                        toast.show();

                    } else {
                        // A fixed support address is turned away here, ignoring case, so the user
                        // is asked for their own registered address instead.
                        if (email.equalsIgnoreCase("support@quotation.example")) {
                            hideKeyboard(emailInput);
                            Toast toast = ToastHelper.makeText(getActivity(), "Enter Your Registered Email Id",
                                    ToastHelper.LENGTH_LONG, 3);
                            toast.show();
                        } else {
                            // Each branch closes the keyboard before showing its toast or starting
                            // the request.
                            hideKeyboard(emailInput);
                            sendResetRequest(progressBar, submitButton);
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Hides the button while the request is in flight so it cannot be pressed again until a
     * response or error restores it.
     */
    private void sendResetRequest(ProgressBar progressBar, TextView submitButton) {

        progressBar.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://apps.quotation.example/quotation/api/forget_pwapi.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // After the user has left the screen there is no activity to show a toast on.
                        if (getActivity() == null) return;
                        // A null body, or the literal texts null or connection failed in any case,
                        // is treated as a failure and shown as a generic connection message.
                        if (response == null || response.equalsIgnoreCase("null")
                                || response.equalsIgnoreCase("connection failed")) {
                            progressBar.setVisibility(View.GONE);
                            submitButton.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(),
                                    "" + getString(R.string.conn_data),
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Only a msg key is shown to the user; a body without one just
                            // restores the button and gives no feedback.
                            JSONObject jsonObject = new JsonResponse(
                                    response).parse();
                            try {
                                progressBar.setVisibility(View.GONE);
                                submitButton.setVisibility(View.VISIBLE);
                                if (jsonObject.has("msg")) {
                                    String msg = jsonObject.getString("msg");
                                    Toast toast1 = ToastHelper
                                            .makeText(getActivity(), msg, ToastHelper.LENGTH_LONG,
                                                    0);
                                    toast1.show();
                                }
                            } catch (JSONException e) {
                                // A bad msg value is only logged, since the views were already
                                // restored above.
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including a timeout, only restores the button; no
                        // message is shown.
                        progressBar.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                }) {

            // Volley calls this when it builds the POST body, so it sends whatever email holds at
            // that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };

        // The policy gives a 50000 ms timeout, and retry rethrows the error at once, so a failed
        // request goes straight to the error listener without another attempt.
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
        // Queued on the shared request queue obtained from BaseApplication; the listeners above
        // run when it completes.
        BaseApplication.requestQueue(getActivity()).add(
                request);
    }

    /**
     * Uses the fragment's activity, so it must only be called while attached; HIDE_NOT_ALWAYS
     * leaves a keyboard open if it was forced open.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
