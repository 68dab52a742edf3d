/*
 * Shows clients in a RecyclerView, mixing in ad rows for entries whose type is "ads", and filters
 * them by name or phone. The constructor reads the session's user id and main-user id from shared
 * preferences; these, with a QuotationDatabase made during binding, gate edit and delete: the main
 * user, or a user whose stored client/vendor permission is non-zero, may go ahead. Edit opens
 * NUClient with the client id. Delete goes through DeleteClickListener and DeleteConfirmListener
 * to deleteClient, which posts to the server and, on success, removes the local record and
 * restarts MCliVen.
 */
package app.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.company.JsonResponse;
import app.database.QuotationDatabase;
import app.ui.ToastHelper;

import com.talvaza.quotation.R;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.cliven.activity.NUClient;
import com.google.android.gms.ads.AdView;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class ClientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; only ITEM
     * rows are bound with data.
     */
    private static final int ITEM = 0;
    private static final int ADS = 1;
    /**
     * Package-visible so DeleteClickListener can read them; when the two ids are equal the user is
     * treated as the main user and skips the permission lookup.
     */
    String userId, userMuId = "";
    /**
     * Assigned in onBindViewHolder, so both are null until the first row is bound; the click
     * listeners and deleteClient depend on that having happened.
     */
    QuotationDatabase db;
    private Activity activity;
    Context context;
    private List<Client> clients;
    private List<Client> allClients;

    public ClientAdapter(Context context, List<Client> clients) {

        this.context = context;
        this.clients = clients;
        // Both start as the same list object; filtering later points clients at a new list while
        // allClients keeps the full set to search.
        this.allClients = clients;

        // If neither key is stored, both ids become "" and compare equal, which the permission
        // checks treat like the main user.
        SharedPreferences prefs = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        userId = prefs.getString("user_Id", "");
        userMuId = prefs.getString("user_MUId", "");

    }

    public class ClientViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView addressText;
        TextView phoneText;
        TextView mobileText;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        ImageView deleteImage;
        ProgressBar deleteProgress;

        public ClientViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.line_1);
            addressText = itemView.findViewById(R.id.line_2);
            phoneText = itemView.findViewById(R.id.line_3);
            mobileText = itemView.findViewById(R.id.line_4);

            editLayout = itemView.findViewById(R.id.lin_edit);
            deleteLayout = itemView.findViewById(R.id.lin_delete);

            deleteImage = itemView.findViewById(R.id.img_delete);
            deleteProgress = itemView.findViewById(R.id.pbar_delete);

        }

    }

    /**
     * Each new holder initializes MobileAds and requests a banner once at creation; a recycled ad
     * holder keeps its loaded ad.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdView adView;

        public AdViewHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(context, context.getString(R.string.ad_id));
            adView.loadAd(adRequest);

        }

    }

    /**
     * Swaps the delete icon for the spinner while the request runs and restores them on both
     * success and failure. Sends table and id as form fields; only a reply with error equal to
     * "false" deletes the local record and restarts MCliVen, and nothing else in this adapter
     * changes.
     */
    final void deleteClient(final String table, final String id, final ImageView deleteImage, final ProgressBar deleteProgress) {

        deleteImage.setVisibility(View.GONE);
        deleteProgress.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/delete_api.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                deleteImage.setVisibility(View.VISIBLE);
                deleteProgress.setVisibility(View.GONE);

                try {

                    JSONObject jsonObject = new JsonResponse(response).parse();

                    // A missing error key or any other value leaves the local data untouched and
                    // shows nothing; a malformed reply ends in the JSONException catch.
                    if (jsonObject.has("error") && jsonObject.getString("error").equals("false")) {

                        db.deleteCv(id);
                        // The adapter's own lists are not edited, so the list reflects the
                        // deletion only through this new MCliVen screen.
                        context.startActivity(new Intent(context, MCliVen.class));
                        activity.overridePendingTransition(R.anim.bottom_up_1, R.anim.bottom_up_1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                deleteImage.setVisibility(View.VISIBLE);
                deleteProgress.setVisibility(View.GONE);

            }

        }) {

            // Volley sends this map as the form-encoded body of the POST.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("selTable", table);
                params.put("id", id);

                return params;
            }

        };

        // 50000 ms is reported as the timeout; retry rethrows the error at once, so a failed or
        // timed-out request is not retried and goes straight to onErrorResponse.
        int socketTimeOut = 50000;

        RetryPolicy policy = new RetryPolicy() {

            public int getCurrentRetryCount() {
                return socketTimeOut;
            }

            public int getCurrentTimeout() {
                return socketTimeOut;
            }

            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }

        };

        postRequest.setRetryPolicy(policy);
        BaseApplication.requestQueue(context).add(postRequest);

    }

    /**
     * Reads from clients, the filtered list, so positions line up with getItemCount and
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        Client client = clients.get(position);

        if (client.getType() != null && client.getType().equals("ads")) {

            return ADS;
        } else {

            return ITEM;
        }
    }

    @Override
    public int getItemCount() {

        return clients.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // A client matches if its name contains the query ignoring case or its phone
                // contains it as typed; for example "ab" matches the name "Abc Traders", and "98"
                // matches a phone starting "98". An empty query returns the allClients object
                // itself.
                String charString = charSequence.toString();
                List<Client> results;

                if (charString.isEmpty()) {

                    results = allClients;

                } else {

                    List<Client> filteredList = new ArrayList<>();

                    for (Client client : allClients) {

                        // Ad rows have "" for name and phone, so any non-empty query drops them
                        // from the results.
                        if (client.getName().toUpperCase().contains(charString.toUpperCase()) || client.getName().toLowerCase().contains(charString.toLowerCase()) || client.getPhone().contains(charString)) {

                            filteredList.add(client);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                clients = (ArrayList<Client>) filterResults.values;
                notifyDataSetChanged();

            }

        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only yields ITEM or ADS, so one case always assigns a holder.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case ITEM:
                View clientItem = inflater.inflate(R.layout.client_menu, parent, false);
                viewHolder = new ClientViewHolder(clientItem);
                break;

            case ADS:
                View adView = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new AdViewHolder(adView);
                break;
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast needs the adapter's context to be an Activity; a new QuotationDatabase is made
        // on every bind.
        activity = ((Activity) context);
        db = new QuotationDatabase(context);

        final Client client = clients.get(position);

        switch (holder.getItemViewType()) {

            case ITEM:

                final ClientViewHolder viewHolder = (ClientViewHolder) holder;

                viewHolder.nameText.setText(client.getName());

                // Each field is shown or hidden in both branches because holders are recycled;
                // without the GONE branch a reused row would show an earlier client's text.
                if (!client.getAddress().isEmpty()) {

                    viewHolder.addressText.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setText(client.getAddress());
                } else {

                    viewHolder.addressText.setVisibility(View.GONE);
                }

                if (!client.getPhone().isEmpty()) {

                    viewHolder.phoneText.setVisibility(View.VISIBLE);
                    viewHolder.phoneText.setText(client.getPhone());
                } else {

                    viewHolder.phoneText.setVisibility(View.GONE);
                }

                if (!client.getMobile().isEmpty()) {

                    viewHolder.mobileText.setVisibility(View.VISIBLE);
                    viewHolder.mobileText.setText(client.getMobile());
                } else {

                    viewHolder.mobileText.setVisibility(View.GONE);
                }

                viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Same gate as delete, but checks the update permission for client/vendor.
                        if (userMuId.equals(userId) || db.getPermissionStatus(userId, "client/vendor", "update") != 0) {

                            Intent intent = new Intent(context, NUClient.class);
                            // NUClient receives the id under the "lcvId" key.
                            intent.putExtra("lcvId", client.getId());
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.bottom_up_1, R.anim.bottom_up_1);
                        } else {
                            ToastHelper.makeText(context, context.getString(R.string.pro_cve_pmsg), ToastHelper.LENGTH_LONG, 2).show();
                        }

                    }
                });
                // Ad rows need no binding here because AdViewHolder loads its ad when it is
                // created.
                viewHolder.deleteLayout.setOnClickListener(new DeleteClickListener(this, client, viewHolder));

                break;
        }

    }
}
