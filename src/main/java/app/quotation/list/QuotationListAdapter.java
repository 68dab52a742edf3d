/*
 * Feeds a RecyclerView that mixes quotation rows with ad rows, and narrows it by a typed query.
 * Rows are bound from quotations, while every filter pass reads allQuotations and swaps its result
 * into quotations. A quotation row opens VQuotation on tap and EQuotation from its edit area, both
 * with id and header as extras; delete removes the quotation and its products from
 * QuotationDatabase after confirmation, then calls the listener, since the adapter's own lists are
 * left unchanged.
 */
package app.quotation.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.EQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import java.util.ArrayList;
import java.util.List;

import app.database.QuotationDatabase;
import app.listener.OnListChangedListener;
import app.ui.AppUtils;

/**
 * Quotation list with ad rows mixed in. Rows typed "ads" use ads_layout, all others
 * quotation_menu: a tap opens the quotation, edit opens the editor, delete removes it after a
 * confirmation and tells the listener.
 */
public class QuotationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The list that rows are bound from; view types, counts and positions all refer to it.
     */
    private List<Quotation> quotations;
    /**
     * Read by every filter pass and never changed here; an empty query puts this same list back in
     * quotations.
     */
    private List<Quotation> allQuotations;
    private Context context;
    private OnListChangedListener listener;

    public QuotationListAdapter(List<Quotation> quotations, List<Quotation> allQuotations, Context context, OnListChangedListener listener) {
        this.quotations = quotations;
        this.allQuotations = allQuotations;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Type 1 marks an ad row and 0 a quotation row; a null type counts as a quotation.
     */
    @Override
    public int getItemViewType(int position) {
        if ("ads".equals(quotations.get(position).getType())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new QuotationAdHolder(inflater.inflate(R.layout.ads_layout, parent, false));
        }
        return new QuotationHolder(inflater.inflate(R.layout.quotation_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows have nothing to bind, as their ad is loaded when the holder is created.
        if (holder.getItemViewType() != 0) {
            return;
        }
        final Quotation quotation = quotations.get(position);
        QuotationHolder quotationHolder = (QuotationHolder) holder;

        quotationHolder.numberView.setText(quotation.getHeader() + " " + quotation.getSerialNo());
        quotationHolder.clientNameView.setText(quotation.getClientCompanyName());
        // Every character but digits and dots is dropped before parsing: "$1,250.50" becomes
        // "1250.50" and 1250.5 goes to AppUtils.formatCurrency; a total with no digits at all
        // becomes 0.
        String total = quotation.getTotal().replaceAll("[^.0-9]", "");
        quotationHolder.amountView.setText(AppUtils.formatCurrency(total.isEmpty() ? 0 : Double.parseDouble(total)));
        quotationHolder.dateView.setText(quotation.getDate());

        quotationHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VQuotation.class);
                intent.putExtra("quoId", quotation.getId());
                intent.putExtra("quoHeader", quotation.getHeader());
                context.startActivity(intent);
            }
        });
        quotationHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the tap on the row; only the target activity differs.
                Intent intent = new Intent(context, EQuotation.class);
                intent.putExtra("quoId", quotation.getId());
                intent.putExtra("quoHeader", quotation.getHeader());
                context.startActivity(intent);
            }
        });
        quotationHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // setCancelable(false) means the dialog closes only through its two buttons.
                dialog.setMessage("Do you want to delete #" + quotation.getSerialNo() + " ?").setPositiveButton("Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new database helper is made for each delete; the quotation row goes
                        // first, then its product rows, by the same id.
                        QuotationDatabase database = new QuotationDatabase(context);
                        database.deleteQuotation(quotation.getId());
                        database.deleteQuotationProducts(quotation.getId());
                        // The listener must be non-null; quotations and allQuotations still hold
                        // the deleted entry, so only a reload through the listener drops it.
                        listener.onListChanged();
                    }
                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return quotations.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowered once here and each field inside contains, so "acme" matches
                // client "ACME Traders".
                String text = charSequence.toString().toLowerCase();
                List<Quotation> found;
                if (text.isEmpty()) {
                    found = allQuotations;
                } else {
                    found = new ArrayList<>();
                    for (Quotation quotation : allQuotations) {
                        // Each field is checked alone, so "qt" and "12" both match header "QT"
                        // with serial "12", but "qt 12" matches neither; ad rows are left out of
                        // any non-empty result, though an empty query brings them back.
                        if (!"ads".equals(quotation.getType()) && (contains(quotation.getClientCompanyName(), text)
                                || contains(quotation.getSerialNo(), text) || contains(quotation.getHeader(), text)
                                || contains(quotation.getDate(), text))) {
                            found.add(quotation);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering always stores a List<Quotation>, so the cast holds;
                // notifyDataSetChanged redraws every row.
                quotations = (List<Quotation>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A null field never matches.
     */
    private static boolean contains(String value, String lowerText) {
        return value != null && value.toLowerCase().contains(lowerText);
    }

    public class QuotationHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView clientNameView;
        TextView amountView;
        TextView dateView;
        LinearLayout editLayout;
        LinearLayout deleteLayout;

        public QuotationHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.est_quo_num);
            clientNameView = view.findViewById(R.id.est_quo_c_name);
            amountView = view.findViewById(R.id.est_quo_amount);
            dateView = view.findViewById(R.id.est_quo_date);
            editLayout = view.findViewById(R.id.lin_edit);
            deleteLayout = view.findViewById(R.id.lin_delete);
        }
    }

    public class QuotationAdHolder extends RecyclerView.ViewHolder {
        AdView adView;

        /**
         * The ad is requested once per created holder, not on each bind.
         */
        public QuotationAdHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Initialisation runs for each ad holder created, using the adapter's context and the
            // app's ad id string.
            MobileAds.initialize(context, context.getString(R.string.ad_id));
            adView.loadAd(adRequest);
        }
    }
}
