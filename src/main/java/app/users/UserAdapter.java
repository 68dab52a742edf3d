/*
 * Lists users in a RecyclerView and mixes in ad rows for items whose type is "ads". User rows show
 * name, mobile, email and a three-column grid of permissions. The edit button opens NUUser with
 * the user's luId, and the delete button goes through DeleteClickListener and
 * ConfirmDeleteListener to deleteUser. deleteUser posts the deletion to the server; on a success
 * reply it removes the user from the local database, finishes the hosting activity and starts
 * MUser. The session ids, context and database are package-private so those listeners can read
 * them.
 */
package app.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.QuotationDatabase;
import app.company.JsonResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.R;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.master.user.activity.NUUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserItem> users;
    Context context;
    private Activity activity;
    QuotationDatabase db;
    /**
     * Session ids loaded in the constructor; they are empty strings when the preference is absent.
     */
    String userId = "";
    String userMuId = "";


    /**
     * Swaps the row's delete icon for a progress bar, then posts the id with type=delete to the
     * server. The success and error callbacks both restore the icon before doing anything else.
     */
    final void deleteUser(final String id, final ImageView deleteIcon, final ProgressBar progressBar) {
        deleteIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request request = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/user.php", new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                // Volley calls this on the main thread, so the row's views can be changed
                // directly.
                deleteIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                JSONObject obj = new JsonResponse(response).parse();
                    try {
                        // Only an "error" field holding the exact string "false" counts as
                        // success; any other reply leaves the local record and the screen
                        // unchanged.
                        if(obj.has("error") && obj.getString("error").equals("false")) {
                            // The local row is removed only after the server confirms; then the
                            // current activity is finished and MUser is started in its place.
                            db.deleteUser(id);
                            activity.finish();
                            context.startActivity(new Intent(context, MUser.class));
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }

                }

        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // On network failure or timeout only the widgets are reset; nothing is deleted and
                // no message is shown.
                deleteIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("type", "delete");
                return params;
            }
        };

        // Each attempt waits up to 50000 ms; retry rethrows the error, so Volley makes no second
        // attempt and goes straight to the error listener.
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
        BaseApplication.requestQueue(context).add(request);
    }


    public UserAdapter(Context context, List<UserItem> users) {
        super();
        this.context = context;
        this.users = users;
        // The cast throws ClassCastException for any context that is not an Activity; the delete
        // and edit code rely on it being one.
        activity = (Activity)this.context;
        db = new QuotationDatabase(this.context);

        // Reads the logged-in session ids from the App_Session preferences.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);

        userId = sharedPreferences.getString("user_Id", "");
        userMuId = sharedPreferences.getString("user_MUId", "");
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for ad placeholders and 0 for everything else, including items whose type is
        // null.
        UserItem item = this.users.get(position);
        if (item.getType()!=null&&item.getType().equals("ads"))
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, int position) {
        final UserItem item = this.users.get(position);
        // Ad rows need no binding here; their ad is loaded when the holder is created.
        if (viewHolder.getItemViewType() == 0) {
            final UserViewHolder holder = (UserViewHolder) viewHolder;
            holder.nameView.setText(item.getName());
            holder.mobileView.setText(item.getMobile());
            holder.emailView.setText(item.getEmail());
            // A new nested adapter on each bind, so the grid shows this item's permissions; the
            // item's permission list must already be set.
            PermissionAdapter permissionAdapter = new PermissionAdapter(item.getPermissions());
            holder.permissionList.setAdapter(permissionAdapter);

            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NUUser.class);
                    intent.putExtra("luId", item.getLuId());
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.bottom_up_1,R.anim.bottom_up_1);

                }
            });

            // Replaced on every bind so the listener refers to the item now shown in this holder.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        // The cases match the two values returned by getItemViewType.
        switch (viewType) {
            case 0: {
                view = inflater.inflate(R.layout.user_menu, parent, false);
                holder = new UserViewHolder(view);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.ads_layout, parent, false);
                holder = new AdViewHolder(view);
                break;
            }
        }
        return holder;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            // Initializes the Mobile Ads SDK with the ad id string resource and loads one ad per
            // holder; recycled holders keep that ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(context, context.getString(R.string.ad_id));
            adView.loadAd(adRequest);

        }
    }


    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView mobileView;
        TextView emailView;
        RecyclerView permissionList;
        LinearLayout editButton;
        LinearLayout deleteButton;
        ImageView deleteIcon;
        ProgressBar progressBar;

        public UserViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.u_name);
            mobileView = view.findViewById(R.id.u_mobile);
            emailView = view.findViewById(R.id.u_email);
            permissionList = view.findViewById(R.id.perm_list);
            // Three-column grid for the nested permission list.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            permissionList.setLayoutManager(layoutManager);
            editButton = view.findViewById(R.id.lin_edit);
            deleteButton = view.findViewById(R.id.lin_delete);
            deleteIcon = view.findViewById(R.id.img_delete);
            progressBar = view.findViewById(R.id.pbar_delete);
        }
    }
}
