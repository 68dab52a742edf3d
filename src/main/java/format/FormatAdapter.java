/*
 * Lists PDF format choices as image-and-name rows and reports a tap back to a
 * FormatSelectListener. onBindViewHolder sets the drawable resource and the name from the
 * FormatItem at that position. It then attaches a click listener that captures that same item, so
 * the callback receives the format's name string, not a position. The constructor's context is the
 * one used to inflate rows.
 */
package format;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.List;

import listener.FormatSelectListener;

/**
 * Rows of the PDF format popup; a tap hands the row's format name to the listener.
 */
public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.FormatViewHolder> {

    private Context context;
    private List<FormatItem> formats;
    private FormatSelectListener listener;

    public FormatAdapter(Context context, List<FormatItem> formats, FormatSelectListener listener) {
        this.context = context;
        this.formats = formats;
        this.listener = listener;
    }

    public class FormatViewHolder extends RecyclerView.ViewHolder {

        ImageView formatImage;
        TextView formatName;

        public FormatViewHolder(View itemView) {
            super(itemView);

            formatImage = itemView.findViewById(R.id.format_image);
            formatName = itemView.findViewById(R.id.format_name);
        }
    }

    @Override
    public FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.format_item, parent, false);
        return new FormatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FormatViewHolder holder, int position) {
        // Final so the anonymous click listener can capture it; every bind replaces the row's
        // listener, so a recycled row reports the item it shows now.
        final FormatItem item = formats.get(position);

        holder.formatImage.setImageResource(item.getImage());
        holder.formatName.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFormatSelected(item.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }
}
