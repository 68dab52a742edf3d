/*
 * Turns report menu entries into icon-and-title rows. Tapping a row starts the VReport screen with
 * the entry's key in "rKey" and its title in "rTitle". It then replaces the default transition
 * with the bottom_up animations.
 */
package reportmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.report.activity.VReport;

import java.util.List;

/**
 * Rows of the report menu; a tap opens the report screen with the row's key and title.
 */
public class ReportMenuAdapter extends RecyclerView.Adapter<ReportMenuAdapter.ReportMenuViewHolder> {

    /**
     * Used both to inflate rows and to start the report screen; the cast in the click handler
     * requires it to be an Activity.
     */
    private Context context;
    private List<ReportMenuItem> items;

    public ReportMenuAdapter(Context context, List<ReportMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public class ReportMenuViewHolder extends RecyclerView.ViewHolder {

        ImageView menuIcon;
        TextView menuTitle;

        public ReportMenuViewHolder(View itemView) {
            super(itemView);

            menuIcon = itemView.findViewById(R.id.menu_icon);
            menuTitle = itemView.findViewById(R.id.menu_title);
        }
    }

    @Override
    public ReportMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_menu_item, parent, false);
        return new ReportMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportMenuViewHolder holder, int position) {
        // Final so the click listener captures the item of this bind; a recycled row gets a fresh
        // listener each time it is bound.
        final ReportMenuItem item = items.get(position);

        holder.menuIcon.setImageResource(item.getIcon());
        holder.menuTitle.setText(item.getTitle());

        // overridePendingTransition has to come right after startActivity to apply to that launch.
        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VReport.class);
                intent.putExtra("rKey", item.getKey());
                intent.putExtra("rTitle", item.getTitle());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
