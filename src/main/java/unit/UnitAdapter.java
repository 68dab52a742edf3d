/*
 * Shows measurement units as "title (code)" rows with a search filter, and hands the picked unit's
 * code to a UnitSelectListener. units is the list on screen and allUnits the full list. Both start
 * as the same list object. Each filter result replaces only units, so later searches still scan
 * every unit.
 */
package unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import app.unit.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the unit popup: "title (code)"; a tap hands the unit's code to the listener.
 */
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder>
        implements Filterable {

    private List<Unit> units;
    private List<Unit> allUnits;
    private UnitSelectListener listener;

    class UnitViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        private UnitViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.unit_name);
        }
    }

    public UnitAdapter(Context context, List<Unit> units, UnitSelectListener listener) {
        this.units = units;
        // Both fields refer to the caller's list; only units is ever reassigned, and neither list
        // is changed in place here, so allUnits keeps every unit.
        this.allUnits = units;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Unit> found;
                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    found = allUnits;
                } else {
                    List<Unit> filteredList = new ArrayList<>();
                    for (Unit unit : allUnits) {
                        // Matches the query against title or code, ignoring case; for example "kg"
                        // keeps a unit whose code is "KG" whatever its title.
                        if (unit.getTitle().toLowerCase().contains(charString.toLowerCase())
                                || unit.getCode().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(unit);
                        }
                    }
                    found = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread after filtering, so the swap and
                // notifyDataSetChanged take effect together before the next layout.
                units = (List<Unit>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_menu, parent, false);
        return new UnitViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder, int position) {
        final Unit unit = units.get(position);
        holder.nameText.setText(unit.getTitle() + " (" + unit.getCode() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onUnitSelected(unit.getCode());
                }
            }
        });
    }
}
