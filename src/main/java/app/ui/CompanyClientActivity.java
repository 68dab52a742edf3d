/*
 * Helper bound to an Activity context that loads the user's company from the server, registers it,
 * and shows popups for choosing a header text or a client. Company loading runs loadCompany, then
 * fetchCompany, then registerCompany, each step a Volley request. The flow reports an empty id
 * when trash is full, a request fails or parsing fails, and the stored company's id on success.
 * The client popup loads a company's clients from the local database into a recent list and a full
 * list, and the search box switches between them. Popups appear after a 100 ms delay through
 * positioner and shower runnables that read this object's activity and clientPopup fields, and
 * selections are forwarded to the listener given at construction, if any.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import app.client.Client;
import app.company.Company;
import app.company.JsonResponse;
import app.database.QuotationDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.ClientAdapter;
import app.adapter.ClientSelectListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;

public class CompanyClientActivity implements ClientSelectListener {
    /**
     * Local database helper created in each constructor; it serves the client count query, both
     * client lists and insertCv.
     */
    private QuotationDatabase database;
    /**
     * The context cast to Activity; the popup runnables use it to reach the UI thread and to skip
     * showing once it is finishing.
     */
    Activity activity;
    private Context context;
    /**
     * Receiver of forwarded selections; it is null with the one-argument constructor, and then
     * onCompanySelected and onClientSelected only do their local work.
     */
    private ClientSelectListener listener;
    TextView totalItem;
    EditText searchItem;
    /**
     * clients holds the recent clients shown by default, and allClients holds every client of the
     * company, backing the searchable list.
     */
    List<Client> clients, allClients;
    /**
     * Replaced by each showClientPopup call and read later by ClientPopupShower and
     * onClientSelected, so both depend on showClientPopup having run first.
     */
    PopupWindow clientPopup;
    ClientAdapter clientAdapter, allClientAdapter;
    RecyclerView lastClientList, allClientList;
    RecyclerView.LayoutManager lastLayoutManager, allLayoutManager;

    /**
     * The context must be an Activity; any other context makes the cast throw ClassCastException.
     */
    public CompanyClientActivity(Context context) {
        this.context = context;
        this.activity = ((Activity) context);
        this.database = new QuotationDatabase(context);
    }
    public CompanyClientActivity(Context context, ClientSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.activity = ((Activity) context);
        this.database = new QuotationDatabase(context);
    }

    /**
     * GETs the company data for user_id, then either reports an empty id or passes the last record
     * on to registerCompany.
     */
    private void fetchCompany(String user_id) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://apps.example/quotation/api/manage_quotation.php?u_id=" + user_id, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The response is already a JSONArray, so this re-parses its text; if the check
                // fails, no callback reaches the listener.
                if(isValidJson(response.toString())) {
                    try {
                        // The first element carries the "trash" flag; if it is missing, getString
                        // throws and the outer catch reports an empty id.
                        JSONObject jsonObject = response.getJSONObject(0);

                        String trash = jsonObject.getString("trash");

                        // A "full" value ends the flow with an empty id without reading any
                        // company fields.
                        if(trash.equals("full")) {
                            onCompanySelected("");
                        } else {
                            try {
                                // Company fields come from the last element, which for a
                                // one-element array is the same object that held the trash flag.
                                JSONObject jsonObject1 = response.getJSONObject(response.length() - 1);

                                String com_name = jsonObject1.getString("com_name");
                                String com_tax_no = jsonObject1.getString("com_tax_no");
                                String com_street = jsonObject1.getString("com_street");
                                String com_town = jsonObject1.getString("com_town");
                                String com_mob_no = jsonObject1.getString("com_mob_no");
                                String com_email = jsonObject1.getString("com_email");

                                // The argument order sends the tax number as c_id, the street as
                                // c_addr_line_1 and the town as c_addr_line_2 of the registration
                                // request.
                                registerCompany(user_id,
                                        com_name,
                                        com_tax_no,
                                        com_street,
                                        com_town,
                                        com_mob_no,
                                        com_email);
                            } catch (JSONException error) {
                                error.printStackTrace();
                                onCompanySelected("");
                            }
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        onCompanySelected("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors end the flow with an empty id, so the listener still
                // gets a callback.
                onCompanySelected("");
            }
        });
        // Each attempt may wait up to 500000 ms (500 s); retry rethrows, so Volley stops after the
        // first failure and calls the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        // The request goes onto the app-wide queue from BaseApplication.
        BaseApplication.requestQueue(context).add(jsonArrayRequest);
    }

    /**
     * POSTs the company fields, and when a new registration is accepted, stores the returned
     * company locally and reports its id.
     */
    private void registerCompany(
            String user_id,
            String c_name,
            String c_id,
            String c_addr_line_1,
            String c_addr_line_2,
            String c_mobile,
            String c_email) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://apps.example/quotation/api/comp_register.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success needs valid JSON, an "error" key whose trimmed value is "false",
                        // and a msg other than the already-added text; every other outcome falls
                        // through to onCompanySelected("") below.
                        if(isValidJson(response)) {
                            JSONObject object = new JsonResponse(response).parse();
                            try {
                                if (object.has("error")) {
                                    if (object.getString("error").trim().equals("false")) {
                                        if (!object.getString("msg").trim().equals("Sorry ! Already added!")) {
                                            // These locals are read from the server reply and
                                            // shadow the method parameters of the same names
                                            // inside this callback.
                                            String u_id = object.getString("u_id");
                                            String id = object.getString("id");
                                            String c_name = object.getString("c_name");
                                            String c_id = object.getString("c_id");
                                            String c_addr_line_1 = object.getString("c_addr_line_1");
                                            String c_addr_line_2 = object.getString("c_addr_line_2");
                                            String c_addr_locality = object.getString("c_addr_locality");
                                            String c_addr_city = object.getString("c_addr_city");
                                            String c_addr_zip = object.getString("c_addr_zip");
                                            String c_addr_country = object.getString("c_addr_country");
                                            String c_addr_state = object.getString("c_addr_state");
                                            String c_email = object.getString("c_email");
                                            String c_phone = object.getString("c_phone");
                                            String c_mobile = object.getString("c_mobile");
                                            String c_website = object.getString("c_website");
                                            String c_currency = object.getString("c_currency");
                                            String notes = object.getString("notes");

                                            Company company = new Company(
                                                    id,
                                                    u_id,
                                                    c_id,
                                                    c_name,
                                                    c_addr_line_1,
                                                    c_addr_line_2,
                                                    c_addr_locality,
                                                    c_addr_city,
                                                    c_addr_state,
                                                    c_addr_zip,
                                                    c_addr_country,
                                                    c_email,
                                                    c_phone,
                                                    c_mobile,
                                                    c_website,
                                                    c_currency,
                                                    notes
                                            );

                                            QuotationDatabase quotationDatabase = new QuotationDatabase(context);
                                            quotationDatabase.insertCompanyBasic(company);

                                            // comId is written only while empty, so the first
                                            // registered company stays stored: with "4" stored and
                                            // new id "9", the preference keeps "4" while the
                                            // listener still receives "9".
                                            SharedPreferences companyPrefs = context.getSharedPreferences("SCompany", Context.MODE_PRIVATE);
                                            String comId = companyPrefs.getString("comId", "");

                                            if(comId.isEmpty()) {
                                                SharedPreferences.Editor editor = companyPrefs.edit();
                                                editor.putString("comId", id);
                                                editor.apply();
                                            }

                                            onCompanySelected(id);
                                            // Returning here skips the fallback below, so the
                                            // listener gets exactly one call, with the new id.
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException error) {
                                error.printStackTrace();
                            }
                        }
                        // Reached for invalid JSON, a missing or non-"false" error flag, the
                        // already-added message, or a JSONException while reading fields.
                        onCompanySelected("");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCompanySelected("");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_id", user_id);
                params.put("c_name", c_name);
                params.put("c_id", c_id);
                params.put("c_addr_line_1", c_addr_line_1);
                params.put("c_addr_line_2", c_addr_line_2);
                params.put("c_addr_locality", "");
                params.put("c_addr_city", "");
                params.put("c_addr_zip", "");
                params.put("c_addr_country", "");
                params.put("c_addr_state", "");
                params.put("c_email", c_email);
                params.put("c_phone", "");
                params.put("c_mobile", c_mobile);
                params.put("c_website", "");
                params.put("c_currency", "");
                params.put("notes", "");

                return params;
            }
        };

        // Each attempt may wait up to 50000 ms (50 s); retry rethrows, so the error listener runs
        // after the first failure.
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

        BaseApplication.requestQueue(context).add(stringRequest);
    }

    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws NullPointerException.
     */
    private static Rect getScreenRect(View v) {
        if (v == null) {
            return null;
        }
        int[] l = new int[2];

        try {
            v.getLocationOnScreen(l);
        } catch (NullPointerException ee) {
            return null;
        }

        Rect rect = new Rect();
        // For example, a 100×40 view at screen (20, 300) gives left 20, top 300, right 120 and
        // bottom 340; the showers then place the popup at y 350.
        rect.left = l[0];
        rect.top = l[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    @Override
    public void onCompanySelected(String id) {
        if(listener != null) {
            listener.onCompanySelected(id);
        }
    }

    /**
     * Builds a new popup on each call that lets the user set headerText to header1, header2 or
     * typed custom text.
     */
    public void showHeaderPopup(TextView view, TextView headerText, String header1, String header2) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        View popupView = View.inflate(context, R.layout.header_option, null);
        popupWindow.setContentView(popupView);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // The anchor rectangle is captured now, and PopupShower reads it after the delay.
        Rect rect = getScreenRect(view);
        popupWindow.setAnimationStyle(R.style.Animation);

        Handler h = new Handler();
        // Showing waits 100 ms on a Handler bound to the calling thread's Looper, then moves to
        // the UI thread through PopupPositioner and PopupShower; the views below are wired before
        // the window appears.
        h.postDelayed(new PopupPositioner(this, popupWindow, popupView, rect), 100);

        RadioGroup headerGroup = popupView.findViewById(R.id.radio_group);
        RadioButton radioButton1 = popupView.findViewById(R.id.radio_button_1);
        RadioButton radioButton2 = popupView.findViewById(R.id.radio_button_2);
        RadioButton radioButton3 = popupView.findViewById(R.id.radio_button_3);
        EditText newHeader = popupView.findViewById(R.id.new_header);
        TextView close = popupView.findViewById(R.id.close_Button);

        radioButton1.setText(header1);
        radioButton2.setText(header2);
        radioButton3.setText(context.getString(R.string.custom));

        headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Options one and two copy their trimmed label into headerText; option three only
                // reveals and focuses the EditText, leaving headerText unchanged until the user
                // types.
                switch (checkedId) {
                    case R.id.radio_button_1:
                        headerText.setText(radioButton1.getText().toString().trim());
                        break;
                    case R.id.radio_button_2:
                        headerText.setText(radioButton2.getText().toString().trim());
                        break;
                    case R.id.radio_button_3:
                        newHeader.setVisibility(View.VISIBLE);
                        newHeader.requestFocus();
                        break;
                }
            }
        });

        newHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit copies the trimmed field into headerText at once.
                headerText.setText(newHeader.getText().toString().trim());

                // Blank input, such as a cleared field or only spaces, shows a toast and falls
                // back to the first option's label, so headerText is not left empty.
                if(newHeader.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "Oops, Header Can't  be Empty ", Toast.LENGTH_SHORT).show();
                    headerText.setText(radioButton1.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // Outside touches don't dismiss this popup, so the close button is the explicit way to
        // close it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void showClientPopup(String com_id, TextView view) {
        clientPopup = new PopupWindow(context);
        View popupView = View.inflate(context, R.layout.common_client_popup, null);
        clientPopup.setContentView(popupView);

        clientPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        clientPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        clientPopup.setTouchable(true);
        clientPopup.setFocusable(true);
        clientPopup.setOutsideTouchable(false);
        Rect rect = getScreenRect(view);
        clientPopup.setAnimationStyle(R.style.Animation);

        Handler h = new Handler();
        // ClientPopupShower reads the clientPopup field when it runs, not a reference taken at
        // this point.
        h.postDelayed(new ClientPopupPositioner(this, popupView, rect), 100);

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_search_1);
        searchItem  = popupView.findViewById(R.id.search_item);
        totalItem = popupView.findViewById(R.id.total_item);

        searchItem.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        searchItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lastClientList = popupView.findViewById(R.id.last_client_list);
        lastClientList.setHasFixedSize(true);
        lastLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        lastClientList.setLayoutManager(lastLayoutManager);

        allClientList = popupView.findViewById(R.id.all_client_list);
        allClientList.setHasFixedSize(true);
        allLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        allClientList.setLayoutManager(allLayoutManager);

        lastClientList.setVisibility(View.VISIBLE);
        allClientList.setVisibility(View.GONE);

        // Counts this company's rows in manage_cv using a bound parameter; the cursor is closed as
        // soon as the count is read.
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        String cv_table = "manage_cv";
        String selectTable = "SELECT * FROM " + cv_table;
        String where = " WHERE com_id = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectTable + where, new String[]{String.valueOf(com_id)});

        int total = cursor.getCount();

        cursor.close();

        // With no rows, neither list gets a new adapter, and the search box and total keep their
        // layout visibility.
        if(total > 0) {
            clients = new ArrayList<>(database.getRecentCvs(com_id));
            // Each adapter gets the same list for both of its list arguments, and this object as
            // the selection listener.
            clientAdapter = new ClientAdapter(context, clients, clients, this);
            lastClientList.setAdapter(clientAdapter);

            allClients = new ArrayList<>(database.getCvsForCompany(com_id));
            allClientAdapter = new ClientAdapter(context, allClients, allClients, this);
            allClientList.setAdapter(allClientAdapter);

            // The search box and result count show only when there are recent clients; for
            // example, 3 recent clients give the results string followed by " (3)".
            if(clients.size() > 0) {
                searchItem.setVisibility(View.VISIBLE);
                totalItem.setVisibility(View.VISIBLE);

                totalItem.setText(context.getString(R.string.results) + " (" + clients.size() + ")");
            } else {
                searchItem.setVisibility(View.GONE);
                totalItem.setVisibility(View.GONE);
            }
        }

        searchItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters only the full list, never the recent one; the adapter
                // exists only once a company with clients has been loaded.
                if(allClientAdapter != null) {
                    allClientAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(allClientAdapter != null) {
                    // A non-empty query switches to the full, filtered list and shows its count;
                    // clearing the query returns to the recent list and its count.
                    if (!TextUtils.isEmpty(s)) {
                        lastClientList.setVisibility(View.GONE);
                        allClientList.setVisibility(View.VISIBLE);

                        totalItem.setText(context.getString(R.string.results) + " (" + allClientAdapter.getCount() + ")");
                    } else {
                        lastClientList.setVisibility(View.VISIBLE);
                        allClientList.setVisibility(View.GONE);

                        totalItem.setText(context.getString(R.string.results) + " (" + clientAdapter.getCount() + ")");
                    }
                }
            }
        });

        clientPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clientPopup.dismiss();
            }
        });
    }

    /**
     * Reads the logged-in user id from the App_Session preferences, empty when absent, and starts
     * the company fetch with it.
     */
    public void loadCompany() {
        //Tracks the Active Session
        SharedPreferences sessionPrefs = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        String user_Id = sessionPrefs.getString("user_Id", "");

        fetchCompany(user_Id);
    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array: "{}"
     * and "[1]" pass, "ok" fails.
     */
    public boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * POSTs a new client and, when the server accepts it, saves the returned record locally
     * through insertCv; nothing is reported to the listener, and request errors are ignored.
     */
    public void addClient(
            String mu_id,
            String c_id,
            String c_name,
            String c_taxid,
            String c_email,
            String c_fname,
            String c_mobile,
            String c_addr_line_1) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://apps.example/quotation/api/add_client.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(isValidJson(response)) {
                            JSONObject object = new JsonResponse(response).parse();
                            try {
                                if (object.has("error")) {
                                    // The error flag is compared exactly here, without the trim
                                    // used in registerCompany.
                                    if (object.getString("error").equals("false")) {
                                        String mu_id = object.getString("mu_id");
                                        String c_id = object.getString("c_id");
                                        String id = object.getString("id");
                                        String c_name = object.getString("c_name");
                                        String c_taxid = object.getString("c_taxid");
                                        String c_email = object.getString("c_email");
                                        String c_mobile = object.getString("c_mobile");
                                        String c_fname = object.getString("c_fname");
                                        String c_addr_line_1 = object.getString("c_addr_line_1");

                                        // The Client is built from the server's echo of the
                                        // fields, including the server-assigned id, not from the
                                        // method arguments.
                                        Client client = new Client(
                                                mu_id,
                                                c_id,
                                                id,
                                                c_name,
                                                c_taxid,
                                                c_email,
                                                c_mobile,
                                                c_fname,
                                                c_addr_line_1
                                        );

                                        database.insertCv(client);
                                    }
                                }
                            } catch (JSONException error) {
                                error.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mu_id", mu_id);
                params.put("c_id", c_id);
                params.put("c_name", c_name);
                params.put("c_taxid", c_taxid);
                params.put("c_email", c_email);
                params.put("c_fname", c_fname);
                params.put("c_mobile", c_mobile);
                params.put("c_addr_line_1", c_addr_line_1);

                return params;
            }
        };

        // Same single-attempt, 50 s policy as in registerCompany.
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

        BaseApplication.requestQueue(context).add(stringRequest);
    }

    @Override
    public void onClientSelected(String name, String taxNo, String email, String attention, String contactNo, String address) {
        clientPopup.dismiss();

        if(listener != null) {
            listener.onClientSelected(name, taxNo, email, attention, contactNo, address);
        }
    }
}
