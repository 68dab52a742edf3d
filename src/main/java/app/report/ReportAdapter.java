/*
 * Lists report entries in a RecyclerView, mixing in ad rows. Entries typed "ads" become view type
 * 1 and load a banner when their holder is created. All other entries show their type in title
 * case, plus the client name, amount and date. The title-case text comes from toTitleCase.
 */
package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReportItem> items;

    public ReportAdapter(Context context, List<ReportItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Lower-cases the text, splits it on single spaces and capitalizes each word longer than one
     * character. For example, "DRAFT quote" becomes "Draft Quote" and "a BIG x" becomes "a Big x".
     * Blank or whitespace-only input returns an empty result, and a null argument throws at
     * trim().
     */
    private String toTitleCase(String string){
        String transformedStr = "";

        if (! string.trim().isEmpty()) {

            string = string.toLowerCase();

            String[] stringArray = string.split(" ");
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < stringArray.length; i++) {
                String s = stringArray[i];
                // A space is added only before non-empty pieces, so runs of spaces collapse: "a
                // b" splits into "a", "", "b" and is rebuilt as "a b".
                if (i > 0 && s.length() > 0)
                    builder.append(" ");

                // One-letter words stay lower-case.
                if (s.length() > 1)
                    builder.append(s.substring(0, 1).toUpperCase() + s.substring(1));
                else
                    builder.append(s);
            }

            transformedStr = builder.toString();
        }
        return transformedStr;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ReportItem item = items.get(position);
        // The type must not be null, because equals is called on it directly.
        if (item.getType().equals("ads")){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fetched for every row, but it is used only by the report branch.
        final ReportItem item = items.get(position);
        switch (holder.getItemViewType()) {

            case 0:
                final ReportHolder reportHolder = (ReportHolder) holder;

                // The entry's type, not a number field, is what fills the number view.
                reportHolder.numberView.setText(toTitleCase(item.getType()));

                reportHolder.clientNameView.setText(item.getClientName());

                reportHolder.amountView.setText(item.getAmount());

                reportHolder.dateView.setText(item.getDate());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){

            case 0:
                View invoiceView = inflater.inflate(R.layout.quo_report_menu, parent, false);
                viewHolder = new ReportHolder(invoiceView);
                break;
            case 1:
                View adsView = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new ReportAdHolder(adsView);
                break;
        }
        return viewHolder;
    }

    public class ReportHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView clientNameView;
        public TextView amountView;
        public TextView dateView;


        public ReportHolder(View view) {
            super(view);

            numberView = view.findViewById(R.id.est_quo_num);
            clientNameView = view.findViewById(R.id.est_quo_c_name);
            amountView = view.findViewById(R.id.est_quo_amount);
            dateView = view.findViewById(R.id.est_quo_date);

        }

    }


    /**
     * Loads its banner during construction, initializing Mobile Ads with the ad_id string first.
     */
    public class ReportAdHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        public ReportAdHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            MobileAds.initialize(context, context.getString(R.string.ad_id));

            adView.loadAd(adRequest);
        }

    }
}
