/*
 * Binds a list of quotation lines into quotation_item rows, showing each string as stored. The
 * wildcard list type lets a list of any QuotationItem subclass be passed; the adapter only reads
 * from it.
 */
package app.quotation.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotation.item.QuotationItem;

import com.talvaza.quotation.R;

import java.util.List;

/**
 * Item rows of a quotation: name, description, quantity with unit, price and line total. With a
 * listener, a tap on a row reports its position.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private List<? extends QuotationItem> items;
    private OnItemClickListener listener;

    public ItemAdapter(Context context, List<? extends QuotationItem> items) {
        // Without a listener, taps on rows do nothing.
        this(context, items, null);
    }

    public ItemAdapter(Context context, List<? extends QuotationItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView descriptionText;
        TextView quantityText;
        TextView priceText;
        TextView totalText;

        public Holder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.item_name);
            descriptionText = itemView.findViewById(R.id.item_description);
            quantityText = itemView.findViewById(R.id.item_quantity);
            priceText = itemView.findViewById(R.id.item_price);
            totalText = itemView.findViewById(R.id.item_total);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.quotation_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QuotationItem item = items.get(position);

        holder.nameText.setText(item.getName());
        // TextUtils.isEmpty treats null and "" alike, so either hides the description and lets the
        // row collapse.
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.descriptionText.setVisibility(View.GONE);
        } else {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(item.getDescription());
        }
        // Quantity and unit are joined with one space, so "3" and "kg" give "3 kg"; with no unit
        // only "3" is shown.
        if (TextUtils.isEmpty(item.getUnitMeasure())) {
            holder.quantityText.setText(item.getQuantity());
        } else {
            holder.quantityText.setText(item.getQuantity() + " " + item.getUnitMeasure());
        }
        // Price and total are shown as stored, with no formatting.
        holder.priceText.setText(item.getPrice());
        holder.totalText.setText(item.getAmount());

        // The click handler is reset on every bind because holders are reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read straight from the list passed in, so changes to that list show only after a notify
        // call.
        return items.size();
    }
}
