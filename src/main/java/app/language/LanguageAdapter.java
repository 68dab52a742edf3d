/*
 * Shows a RecyclerView list of languages with banner-ad rows mixed in. Items typed "ads" get view
 * type 1 and an ad layout, and all other items get type 0 and a language row with a title and
 * empty/filled selection icons. The chosen language symbol is kept in the "Language" shared
 * preferences under "lanSymbol". Binding reads it to mark the matching row, and a tap writes the
 * new symbol, rebinds every row and passes the symbol to the LanguageListener.
 */
package app.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LanguageItem> items;
    private LanguageListener listener;
    /**
     * Index of the row drawn as selected; -1 means none. It is set during binding when a row's
     * symbol matches the stored one, and again on click.
     */
    private int selectedPosition = -1;

    /**
     * The context is cast to Activity in the body, so any other Context type throws
     * ClassCastException; it is also used for preferences and ad setup.
     */
    public LanguageAdapter(Context context, List<LanguageItem> items, LanguageListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        Activity activity = ((Activity) context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        LanguageItem item = items.get(position);

        // A null type counts as a language row; only the exact string "ads" picks the ad layout.
        if (item.getType() != null && item.getType().equals("ads")) {
            return 1;
        } else {
            return 0;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Only language rows are bound here; ad rows are filled when their holder is created.
        switch (holder.getItemViewType()) {

            case 0:
                final LanguageHolder languageHolder = (LanguageHolder) holder;
                final LanguageItem item = items.get(position);

                languageHolder.titleView.setText(item.getTitle());

                SharedPreferences prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                String lan = prefs.getString("lanSymbol", "");

                // Example: if the stored symbol is "fr" and the row at position 3 has symbol "fr",
                // selectedPosition becomes 3 and only that row gets the filled icon.
                if (lan.equals(item.getSymbol())) {
                    selectedPosition = position;
                }

                // Both icons are set every time because holders are recycled; otherwise a reused
                // row would keep the previous row's icon state.
                if (position == selectedPosition) {
                    languageHolder.emptyIcon.setVisibility(View.GONE);
                    languageHolder.filledIcon.setVisibility(View.VISIBLE);
                } else {
                    languageHolder.emptyIcon.setVisibility(View.VISIBLE);
                    languageHolder.filledIcon.setVisibility(View.GONE);
                }

                languageHolder.langLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("lanSymbol", item.getSymbol());
                        editor.apply();

                        // apply() updates the in-memory preferences at once, so the full rebind
                        // reads the new symbol and clears the filled icon from the previously
                        // selected row.
                        selectedPosition = position;
                        notifyItemRangeChanged(0, items.size());
                        listener.onLanguageSelected(item.getSymbol());
                    }
                });
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 0 or 1, though getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View languageView = inflater.inflate(R.layout.language_menu, parent, false);
                viewHolder = new LanguageHolder(languageView);
                break;
            case 1:

                View view = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new AdHolder(view);
                break;
        }
        return viewHolder;
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {

        LinearLayout langLayout;
        ImageView emptyIcon;
        ImageView filledIcon;
        TextView titleView;

        LanguageHolder(View view) {
            super(view);
            langLayout = view.findViewById(R.id.ll_lang);
            emptyIcon = view.findViewById(R.id.lang_empty);
            filledIcon = view.findViewById(R.id.lang_fill);
            titleView = view.findViewById(R.id.lan_title);
        }
    }

    /**
     * Each ad holder initializes Mobile Ads with the ad_id string and loads a fresh banner as soon
     * as it is created, so each new ad holder triggers a new ad request.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        AdHolder(View view) {
            super(view);

            adView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            MobileAds.initialize(context, context.getString(R.string.ad_id));

            adView.loadAd(adRequest);
        }

    }
}
