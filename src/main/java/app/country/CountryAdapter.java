/*
 * Lists country names in a RecyclerView, narrows them with a case-insensitive substring filter,
 * and reports a tapped country's trimmed name to a CountrySelectListener. countries is the visible
 * list and allCountries the full one; both start as the same list object, and each filter run
 * points countries at a new list or back at allCountries. The context argument is not stored.
 */
package app.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder>
        implements Filterable {

    private List<Country> countries;
    private List<Country> allCountries;
    private CountrySelectListener listener;

    class CountryViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView nameText;

        private CountryViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_1);
            nameText = itemView.findViewById(R.id.line_1);
        }

    }

    public CountryAdapter(Context context, List<Country> countries, CountrySelectListener listener) {

        this.countries = countries;
        this.allCountries = countries;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {

        return countries.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<Country> results;

                if (charString.isEmpty()) {

                    // An empty query restores the full list object itself instead of a copy.
                    results = allCountries;

                } else {

                    List<Country> filteredList = new ArrayList<>();

                    for (Country country : allCountries) {

                        // For example "ind" matches "India" through the uppercase comparison;
                        // names are compared untrimmed, while display and the callback use the
                        // trimmed name.
                        if (country.getName().toUpperCase().contains(charString.toUpperCase()) || country.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(country);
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

                // Replacing the list and then calling notifyDataSetChanged redraws every row,
                // since no per-item change is computed.
                countries = (ArrayList<Country>) filterResults.values;
                notifyDataSetChanged();

            }

        };

    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_menu, parent, false);
        return new CountryViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {

        final Country country = countries.get(position);

        holder.nameText.setText(country.getName().trim());
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With a null listener, taps on a country do nothing.
                if (listener != null) {

                    listener.onCountrySelected(country.getName().trim());
                }
            }
        });

    }

}
