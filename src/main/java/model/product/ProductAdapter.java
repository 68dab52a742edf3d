/*
 * Feeds a RecyclerView with product rows and ad rows, filters the rows by a search string, and
 * deletes products through a server call. getItemViewType picks view type 1 for a product whose
 * type is "ads" and 0 otherwise, and onCreateViewHolder inflates the matching holder. The filter
 * replaces the shown list products, while allProducts stays the source that every search scans.
 * Edit taps go straight to the listener. Delete taps open a confirmation dialog, after which
 * deleteProduct posts the request, removes the product from the local database on success and
 * tells the listener the products changed.
 */
package model.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.R;
import com.talvaza.quotation.global.BaseApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.database.QuotationDatabase;

import listener.ProductActionListener;

import app.company.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * List currently shown; getItemCount, getItemViewType and onBindViewHolder all index into it,
     * and publishResults replaces it with each filter result.
     */
    private List<Product> products;
    /**
     * Unfiltered source list; every search scans it, and an empty query shows it whole.
     */
    private List<Product> allProducts;
    Context context;
    private ProductActionListener listener;
    /**
     * Local database; a product is removed from it only after the server reports success.
     */
    QuotationDatabase store;

    /**
     * Views of one product row; the delete icon and its progress bar swap visibility while a
     * delete request runs.
     */
    public class ProductHolder extends RecyclerView.ViewHolder {
        TextView nameView, priceView;
        LinearLayout deleteLayout, editLayout;
        ImageView deleteIcon;
        ProgressBar deleteProgress;

        ProductHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.p_name);
            priceView = view.findViewById(R.id.p_price);
            editLayout = view.findViewById(R.id.lin_edit);
            deleteLayout = view.findViewById(R.id.lin_delete);
            deleteIcon = view.findViewById(R.id.img_delete);
            deleteProgress = view.findViewById(R.id.pbar_delete);


        }
    }

    /**
     * Requests its ad as soon as the holder is built, so each newly created ad holder loads one
     * ad; rebinding a recycled holder loads nothing more.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        AdHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Initializes the ads SDK with the id from the string resource; this runs again on
            // every ad holder creation.
            MobileAds.initialize(context, context.getString(R.string.ad_id));
            adView.loadAd(adRequest);

        }

    }

    public ProductAdapter(Context context, List<Product> products, List<Product> allProducts, ProductActionListener listener) {
        this.context = context;
        this.products = products;
        this.allProducts = allProducts;
        this.listener = listener;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        Activity activity = (Activity) context;


        store = new QuotationDatabase(context);

        SharedPreferences prefs = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        String user_id = prefs.getString("user_Id", "");
        String user_mid = prefs.getString("user_MUId", "");


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than 0 or 1, but getItemViewType only returns those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case 1:
                View adView = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new AdHolder(adView);

                break;
            case 0:
                View productView = inflater.inflate(R.layout.product_menu, parent, false);
                viewHolder = new ProductHolder(productView);
                break;
        }
        return viewHolder;
    }

    /**
     * Builds a new Filter on each call; Filter runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Product> results;

                // An empty query restores allProducts itself, so products and allProducts then
                // refer to the same list.
                if (charString.isEmpty()) {
                    results = allProducts;
                } else {
                    ArrayList<Product> filteredList = new ArrayList<>();
                    for (Product product : allProducts) {


                        // Name and description match in any letter case, while price must contain
                        // the query exactly as typed. For example, query "mil" keeps a product
                        // named "Milk" because "MILK" contains "MIL", and query "1.5" keeps price
                        // "1.50". Every product scanned needs a non-null name, description and
                        // price.
                        if (product.getName().toUpperCase().contains(charString.toUpperCase())||
                                product.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                product.getDescription().toUpperCase().contains(charString.toUpperCase()) ||
                                product.getDescription().toLowerCase().contains(charString.toLowerCase())||
                                product.getPrice().toUpperCase().contains(charString)) {

                            filteredList.add(product);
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

                // Replaces the shown list and redraws every row; allProducts is left as it was.
                products = (ArrayList<Product>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SharedPreferences prefs = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        String user_id = prefs.getString("user_Id", "");
        // Reads from the filtered list, so position refers to the row as shown after the last
        // search.
        final Product product = products.get(position);
        // Only product rows (type 0) are bound here; an ad row needs no binding because AdHolder
        // started its ad on creation.
        switch (holder.getItemViewType()) {
            case 0:
                final ProductHolder productHolder = (ProductHolder) holder;


                productHolder.nameView.setText(product.getName());
                // Keeps only digits and dots for display. "$1,250.00" shows as "1250.00", while a
                // price with neither, such as "Free", strips to empty and shows N/A.
                if (!product.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                    productHolder.priceView.setText(product.getPrice().replaceAll("[^.0-9]", ""));

                } else {
                    productHolder.priceView.setText("N/A");
                }

                // The listener receives the product object captured at bind time.
                productHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick ( View view){
                        if (listener != null) {
                            listener.onEditProduct(product);
                        }
                    }
                });

                productHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertDialog.Builder builder;

                        // From Lollipop upward the dialog uses the app's AppCompat alert style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }

                        // Back presses and outside taps cannot close the dialog; only Now starts
                        // the delete, and Later just closes it.
                        builder.setMessage("Do you want to delete #" + product.getName() + " ?").setPositiveButton("Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteProduct("Product", product.getId(), productHolder.deleteIcon, productHolder.deleteProgress);


                            }
                        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
                    }

                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        Product product = products.get(position);
        if (product.getType() != null && product.getType().equals("ads")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Hides the icon and shows the progress bar while the request runs, and both the success and
     * error callbacks switch them back. The table name and id travel as POST form fields built in
     * getParams.
     */
    final void deleteProduct(final String type, final String id, ImageView ico, ProgressBar progress) {
        ico.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://apps.example/quotation/api/delete_api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ico.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                JsonResponse responseParser = new JsonResponse(response);
                final JSONObject responseJson = responseParser.parse();
                try {
                    // The server sends error as a string, so success means the literal "false";
                    // only then is the product removed locally, the listener asked to refresh and
                    // a toast shown.
                    if (responseJson.getString("error").equals("false")) {

                        String message = responseJson.getString("msg");
                        store.deleteProduct(id);


                        if (listener != null) {
                            listener.onProductsChanged();
                        }
                        Toast.makeText(context, "Product Deleted successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        String message = responseJson.getString("msg");


                    }
                } catch (JSONException e) {
                    // A response missing the error or msg key is only logged, so the product stays
                    // and no toast appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only restores the icon, so the product stays both on
                // screen and in the local store.
                ico.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("selTable",type);
                params.put("id",id );

                return params;
            }
        };
        // Volley reads the timeout in milliseconds, so each attempt waits up to 50 seconds. retry
        // rethrows the error, so a failed attempt is not repeated.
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
}
