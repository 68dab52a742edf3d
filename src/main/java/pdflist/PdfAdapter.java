/*
 * Shows saved PDF files in a RecyclerView mixed with ad rows, and lets the list be narrowed by
 * name. pdfItems is what is displayed, and allPdfItems is the full set that the filter searches;
 * publishing a filter result replaces pdfItems with a new list. Rows whose type is "ads" become
 * AdViewHolders that load a banner when created. Other rows show the file name and open the viewer
 * on tap. After a confirm dialog they delete the file and tell the OnListChangedListener.
 */
package pdflist;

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

import app.listener.OnListChangedListener;

import com.talvaza.quotation.R;
import com.talvaza.quotation.global.VPdf;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the saved-PDF list: a file row opens the viewer or deletes the file, an "ads" row shows
 * an ad banner.
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int ADS = 1;
    private List<PdfItem> pdfItems;
    /**
     * Unfiltered source for every filter query; the caller supplies it separately from the
     * displayed list.
     */
    private List<PdfItem> allPdfItems;
    private Context context;
    private OnListChangedListener listener;

    public PdfAdapter(List<PdfItem> pdfItems, List<PdfItem> allPdfItems, Context context, OnListChangedListener listener) {
        this.pdfItems = pdfItems;
        this.allPdfItems = allPdfItems;
        this.context = context;
        this.listener = listener;
    }

    public class PdfViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        LinearLayout deleteLayout;

        public PdfViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.pdf_name);
            deleteLayout = itemView.findViewById(R.id.lin_delete);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdView adView;

        public AdViewHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.adView);
            // Initializes the ads SDK with the ad id from resources and requests a banner as soon
            // as the holder is created, so loading happens once per holder, not on each bind.
            MobileAds.initialize(context, context.getString(R.string.ad_id));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public int getItemViewType(int position) {
        PdfItem item = pdfItems.get(position);
        // Only a type equal to "ads" makes an ad row; a null type, which the no-argument PdfItem
        // constructor leaves, counts as a file row.
        if (item.getType() != null && item.getType().equals("ads")) {
            return ADS;
        } else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return pdfItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive substring match: "inv" keeps "Invoice_12.pdf". An empty query
                // keeps every item with a non-null name, while nameless items such as ad rows made
                // with only a type are left out of every result.
                String text = charSequence.toString().toLowerCase();
                List<PdfItem> filteredList = new ArrayList<>();
                for (PdfItem item : allPdfItems) {
                    if (item.getName() != null && item.getName().toLowerCase().contains(text)) {
                        filteredList.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Reassigns instead of editing the old list, so allPdfItems stays whole for the
                // next query.
                pdfItems = (List<PdfItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ADS) {
            return new AdViewHolder(inflater.inflate(R.layout.ads_layout, parent, false));
        }
        return new PdfViewHolder(inflater.inflate(R.layout.pdf_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PdfItem item = pdfItems.get(position);
        // Ad rows need no binding because their banner was set up when the holder was created.
        if (holder.getItemViewType() != ITEM) {
            return;
        }
        PdfViewHolder viewHolder = (PdfViewHolder) holder;
        viewHolder.nameText.setText(item.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer receives the file path in "fName" and a class name string in "aName".
                Intent intent = new Intent(context, VPdf.class);
                intent.putExtra("aName", "com.talvaza.quotation.pdf.activity.ManagePdf");
                intent.putExtra("fName", item.getPath());
                context.startActivity(intent);
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage("Do you want to delete #" + item.getName() + " ?")
                        .setPositiveButton("Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new File(item.getPath()).delete();
                                // Called after delete() returns, whatever its result, so the owner
                                // can refresh the list.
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
}
