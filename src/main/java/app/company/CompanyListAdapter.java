/*
 * Shows a scrollable list that mixes company rows with banner-ad rows and lets the user choose the
 * active company, open a company for editing, or delete one. Rows whose type is "ads" get an ad
 * holder and all others get a company holder. Binding a company row fills its text lines and sets
 * up switch, edit and delete handlers. The selected company id lives in the "SCompany"
 * preferences, and the session preferences supply user ids and subscription data. A confirmed
 * delete posts to the server and, once the server reports success, removes the company's local
 * rows and reopens the company screen.
 */
package app.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.ToastHelper;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.subscription.activity.Subscription;
import com.google.android.gms.ads.AdView;
import com.suke.widget.SwitchButton;

import app.database.QuotationDatabase;

import app.logo.SyncListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.talvaza.quotation.global.BaseApplication;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class CompanyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds both company rows and ad rows. Adapter positions index straight into this list.
     */
    private List<Company> companies;
    /**
     * Replaced with a new database helper on every bind. The edit, delete and removal code all use
     * whichever helper was created last.
     */
    QuotationDatabase dbHelper;
    private SyncListener listener;
    Context context;
    /**
     * The session ids are read once, in the constructor. companyId is refreshed on every
     * company-row bind and shared by all rows, so a switch listener compares against the value
     * from the most recent bind, not the one from its own bind.
     */
    String userId="",userMuId="" ,companyId="";
    /**
     * Set on each bind by casting the context, so the adapter must be built with an Activity
     * context. It is used for the transition animations after startActivity.
     */
    private Activity activity;

    /**
     * Reads the logged-in user's id and the id stored under "user_MUId" once. Later permission
     * checks compare these two values to decide whether a lookup is needed.
     */
    public CompanyListAdapter(Context context, List<Company> companies,SyncListener listener) {
        this.context = context;
        this.companies = companies;
        this.listener = listener;
        SharedPreferences prefs = context.getSharedPreferences("App_Session", Activity.MODE_PRIVATE);
        userId = prefs.getString("user_Id", "");
        userMuId = prefs.getString("user_MUId", "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: // Company
                View companyView = inflater.inflate(R.layout.company_menu, parent, false);
                return new CompanyListAdapter.CompanyViewHolder(companyView);
            case 1: // Ads
                View adView = inflater.inflate(R.layout.ads_layout, parent, false);
                return new CompanyListAdapter.AdViewHolder(adView);

            default:
                return null;
        }
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView addressLine1, addressLine2, addressLine3, addressLine4, addressLine5;
        LinearLayout editLayout, deleteLayout, switchLayout;
        SwitchButton companySwitch;
        ImageView deleteImage;
        ProgressBar deleteProgress;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);

            addressLine1 = itemView.findViewById(R.id.address_line_1);
            addressLine2 = itemView.findViewById(R.id.address_line_2);
            addressLine3 = itemView.findViewById(R.id.address_line_3);
            addressLine4 = itemView.findViewById(R.id.address_line_4);
            addressLine5 = itemView.findViewById(R.id.address_line_5);
            editLayout = itemView.findViewById(R.id.lin_edit);
            deleteLayout = itemView.findViewById(R.id.lin_delete);
            switchLayout = itemView.findViewById(R.id.lin_com_switch);
            companySwitch = itemView.findViewById(R.id.com_switch);
            deleteImage = itemView.findViewById(R.id.img_delete);
            deleteProgress = itemView.findViewById(R.id.pbar_delete);
        }
    }

    /**
     * The ad is requested when the holder is created, not when it is bound. A recycled ad holder
     * keeps its loaded ad, and only newly created holders issue another request.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(context,context.getString(R.string.ad_id));
            adView.loadAd(adRequest);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Company company = companies.get(position);
        if (company.getType() != null && company.getType().equals("ads")) {
            return 1; // Type for Ads
        } else if (company.getType() == null) {
            return 0; // Type for Company
        }
        return 0; // Default
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        activity = (Activity) context;
        dbHelper = new QuotationDatabase(context);
        Company company = companies.get(position);
        switch (holder.getItemViewType()){
            case 0:
                CompanyViewHolder companyViewHolder = (CompanyViewHolder) holder;
                companyViewHolder.addressLine1.setText(company.getName());
                // The tax line appears only when the number is non-empty, is not "0", and a
                // country is set. The label depends on the first three lowercased letters of the
                // country: "India" becomes "ind" and gets the GST label, while "Kenya" gets the
                // generic tax label.
                if(!company.getGstTaxNumber().isEmpty() && !company.getGstTaxNumber().equals("0") && !company.getCountry().isEmpty()){
                    if(company.getCountry().toLowerCase().substring(0,3).equals("ind")){
                        companyViewHolder.addressLine2.setVisibility(View.VISIBLE);
                        companyViewHolder.addressLine2.setText(context.getString(R.string.pro_common_gst) + " " + company.getGstTaxNumber());
                    }
                    else{
                        companyViewHolder.addressLine2.setVisibility(View.VISIBLE);
                        companyViewHolder.addressLine2.setText(context.getString(R.string.pro_common_tax) + " " + company.getGstTaxNumber());
                    }
                }
                else companyViewHolder.addressLine2.setVisibility(View.GONE);
                // All three parts must be non-empty for this line to appear. If any part is empty,
                // the whole line is hidden rather than shown partly.
                if(!company.getAddressLine1().isEmpty() && !company.getAddressLine2().isEmpty() && !company.getLocality().isEmpty()){
                    companyViewHolder.addressLine3.setVisibility(View.VISIBLE);
                    companyViewHolder.addressLine3.setText(company.getAddressLine1() + ", " + company.getAddressLine2() + ", " + company.getLocality());
                }
                else companyViewHolder.addressLine3.setVisibility(View.GONE);
                if(!company.getCity().isEmpty() && !company.getState().isEmpty() && !company.getZipcode().isEmpty()){
                    companyViewHolder.addressLine4.setVisibility(View.VISIBLE);
                    companyViewHolder.addressLine4.setText(company.getCity() + ", " + company.getState() + " - " + company.getZipcode());
                }
                else companyViewHolder.addressLine4.setVisibility(View.GONE);
                if(!company.getMobile().isEmpty()){
                    companyViewHolder.addressLine5.setVisibility(View.VISIBLE);
                    companyViewHolder.addressLine5.setText(context.getString(R.string.pro_common_mobile) + " " + company.getMobile());
                }
                else companyViewHolder.addressLine5.setVisibility(View.GONE);
                // When no company is selected yet, the first company row to bind becomes the
                // stored selection. That row then shows as selected below.
                SharedPreferences p = context.getSharedPreferences("SCompany", Activity.MODE_PRIVATE);
                companyId = p.getString("comId", "");
                if(companyId.equals("")){
                    SharedPreferences.Editor editor = p.edit();
                    editor.putString("comId", company.getId());
                    editor.apply();
                    companyId = p.getString("comId", "");
                }
                // The selected row's switch is locked on so it cannot be turned off. Each other
                // row's switch is left enabled so it can be turned on to change the selection.
                if (company.getId().equals(companyId)) {
                    companyViewHolder.companySwitch.setChecked(true);
                    companyViewHolder.companySwitch.setEnabled(false);
                    companyViewHolder.switchLayout.setBackgroundResource(R.drawable.button_6);
                } else {
                    companyViewHolder.companySwitch.setChecked(false);
                    companyViewHolder.companySwitch.setEnabled(true);
                    companyViewHolder.switchLayout.setBackgroundResource(0);
                }
                // The listener is replaced on every bind and only acts when the switch turns on.
                // Turning a switch off does nothing here.
                companyViewHolder.companySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        if (isChecked) {
                            if (!company.getId().equals(companyId)) {
                                SharedPreferences prefs = context.getSharedPreferences("App_Session", Activity.MODE_PRIVATE);
                                String userSubId = prefs.getString("user_Sub_Id", "");
                                String subEndDate = prefs.getString("user_Sub_Status", "");
                                // The subscription state is worked out from the stored
                                // subscription id and status strings. A non-empty result allows
                                // any company to be selected. An empty result allows only the row
                                // at position 0.
                                String check = AppUtils.getSubscriptionState(userSubId,subEndDate);

                                if (!check.isEmpty()) {
                                    // Storing the new id and then asking the listener to sync
                                    // leaves refreshing the rows to the listener. The adapter
                                    // itself does not rebind here.
                                    SharedPreferences.Editor editor = p.edit();
                                    editor.putString("comId", company.getId());
                                    editor.apply();
                                    if (listener != null) {
                                        listener.onSyncRequested(String.valueOf(company.getId()));
                                    }
                                }
                                else {
                                    // Position is the one captured at bind time, so this check
                                    // follows the row's place when it was last bound.
                                    if (position == 0) {
                                        SharedPreferences.Editor editor = p.edit();
                                        editor.putString("comId", company.getId());
                                        editor.apply();
                                        if (listener != null) {
                                            listener.onSyncRequested(String.valueOf(company.getId()));
                                        }
                                    } else {
                                        // Without a subscription, choosing any row other than the
                                        // first shows a message and opens the subscription screen.
                                        // The stored selection is left unchanged.
                                        ToastHelper.makeText(context, context.getString(R.string.pro_cu_pmsg), ToastHelper.LENGTH_LONG, 2).show();
                                        context.startActivity(new Intent(context, Subscription.class));
                                        activity.overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
                                    }
                                }
                            } else {
                                // Reached when the switch turns on for the company that is already
                                // selected.
                                ToastHelper.makeText(context, context.getString(R.string.pro_a_msg), ToastHelper.LENGTH_LONG, 0).show();
                            }
                        }
                    }});

                companyViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the two session ids match, editing is allowed with no lookup.
                        // Otherwise the permission table must return a non-zero status for
                        // "company"/"update".
                        if (!userMuId.equals(userId)) {
                            int permissionStatus = dbHelper.getPermissionStatus(userId,"company","update");
                            if (permissionStatus != 0) {
                                Intent intent = new Intent(context, NUCompany.class);
                                intent.putExtra("cId", company.getId());
                                context.startActivity(intent);
                                activity.overridePendingTransition(R.anim.bottom_up_1, R.anim.bottom_up_1);
                            }
                            else{
                                ToastHelper.makeText(context, context.getString(R.string.pro_ce_pmsg), ToastHelper.LENGTH_LONG, 2).show();
                            }
                        }
                        else {
                            Intent intent = new Intent(context, NUCompany.class);
                            intent.putExtra("cId", company.getId());
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.bottom_up_1, R.anim.bottom_up_1);
                        }
                    }
                });
                companyViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!userMuId.equals(userId)) {
                            // This check works like the edit check but uses the "delete"
                            // permission. A status of 0 blocks the action with a message and no
                            // dialog.
                            int permissionStatus = dbHelper.getPermissionStatus(userId,"company","delete");
                            if(permissionStatus == 0){
                                ToastHelper.makeText(context, context.getString(R.string.pro_cd_pmsg), ToastHelper.LENGTH_LONG, 2).show();
                            }
                            else{
                                // The custom dialog style is applied only on Lollipop and later.
                                // The dialog cannot be dismissed by tapping outside, so the user
                                // must choose "Now" or "Later".
                                AlertDialog.Builder dialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle) : new AlertDialog.Builder(context);
                                dialog.setMessage("Do you want to delete #" + company.getName() + " ?").setPositiveButton("Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteCompany("Company", company.getId(), companyViewHolder.deleteImage, companyViewHolder.deleteProgress);
                                    }
                                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).setCancelable(false).show();
                            }
                        }
                        else{
                            AlertDialog.Builder dialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle) : new AlertDialog.Builder(context);
                            dialog.setMessage("Do you want to delete #" + company.getName() + " ?").setPositiveButton("Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCompany("Company", company.getId(), companyViewHolder.deleteImage, companyViewHolder.deleteProgress);
                                }
                            }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setCancelable(false).show();
                        }
                    }
                });
                break;
            case 1:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    /**
     * Swaps the delete icon for a progress bar, then posts the table name and id to the delete
     * endpoint. Both success and error responses restore the icon. Local data changes only when
     * the JSON "error" field is the string "false".
     */
    final void deleteCompany(String selTable, String id,ImageView imgDelete,ProgressBar pbarDelete) {
        imgDelete.setVisibility(View.GONE);
        pbarDelete.setVisibility(View.VISIBLE);
        String url = "https://quotes.example/quotation/api/delete_api.php";
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                imgDelete.setVisibility(View.VISIBLE);
                pbarDelete.setVisibility(View.GONE);
                // If the text is not valid JSON, parse returns an empty object. getString then
                // throws JSONException, which is caught below, so nothing is deleted locally.
                JsonResponse jsonResponse = new JsonResponse(response);
                JSONObject rootObject = jsonResponse.parse();
                try{
                    String status = rootObject.getString("error");
                    if (status.equals("false")) {
                        SharedPreferences p = context.getSharedPreferences("SCompany", Activity.MODE_PRIVATE);
                        String existingCid = p.getString("comId", "");
                        // clear() removes every key in the "SCompany" preferences, not only comId.
                        // With no stored selection, the next bind makes the first company row the
                        // default.
                        if (id.equals(existingCid)) {
                            SharedPreferences.Editor editor = p.edit();
                            editor.clear();
                            editor.apply();
                        }
                        // Dependent rows are deleted before the company row itself: quotation
                        // products first, then quotations, CVs and products.
                        dbHelper.deleteQuotationProducts(id);
                        dbHelper.deleteQuotationsForCompany(id);
                        dbHelper.deleteCvsForCompany(id);
                        dbHelper.deleteProductsForCompany(id);
                        dbHelper.deleteCompany(id);
                        // The company screen is reopened to show the updated list instead of
                        // notifying this adapter of the removal.
                        context.startActivity(new Intent(context, MCompany.class));
                        activity.overridePendingTransition(R.anim.bottom_up_1, R.anim.bottom_up_1);
                    }
                } catch (JSONException je){
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imgDelete.setVisibility(View.VISIBLE);
                pbarDelete.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these values as the POST body.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("selTable",selTable);
                hashMap.put("id", id);
                return hashMap;
            }
        };
        // Each attempt waits up to 50000 ms. retry rethrows the error, so a failed attempt is not
        // repeated and the error listener runs after the first failure.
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
        // The request goes into the application-wide Volley queue, so the callbacks run on the
        // main thread after the view that started the delete may already have been recycled.
        BaseApplication.requestQueue(context).add(request);
    }
}
