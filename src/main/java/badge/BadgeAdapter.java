/*
 * Binds a caller-owned list of BadgeItem to dashboard rows and turns a tap into navigation.
 * onCreateViewHolder inflates badge_item for each holder, and onBindViewHolder copies icon,
 * background, count, title and the optional amount into its views. It also sets a click listener
 * that maps the badge id to an activity class. The adapter keeps the list reference it was given,
 * so changes to that list need a notify call from the owner.
 */
package badge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.quotation.activity.MQuotation;

import java.util.List;

/**
 * The dashboard's badges; a tap opens the list the badge counts: "1".."3" quotations, "4"
 * products, "5" clients, "6" saved PDFs.
 */
public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    private Context context;
    private List<BadgeItem> badges;

    public BadgeAdapter(Context context, List<BadgeItem> badges) {
        this.context = context;
        this.badges = badges;
    }

    /**
     * Caches the five view lookups so binding a recycled row does not repeat findViewById.
     */
    public class BadgeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout badgeBack;
        ImageView badgeIcon;
        TextView badgeCount;
        TextView badgeTitle;
        TextView badgeAmount;

        public BadgeViewHolder(View itemView) {
            super(itemView);

            badgeBack = itemView.findViewById(R.id.badge_back);
            badgeIcon = itemView.findViewById(R.id.badge_icon);
            badgeCount = itemView.findViewById(R.id.badge_count);
            badgeTitle = itemView.findViewById(R.id.badge_title);
            badgeAmount = itemView.findViewById(R.id.badge_amount);
        }
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.badge_item, parent, false);
        return new BadgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        // final so the click listener can capture it; each bind installs a new listener, so a
        // recycled row opens the screen of the badge it now shows.
        final BadgeItem item = badges.get(position);

        holder.badgeBack.setBackgroundResource(item.getBackground());
        holder.badgeIcon.setImageResource(item.getIcon());
        holder.badgeCount.setText(item.getCount());
        holder.badgeTitle.setText(item.getTitle());
        // getAmount must not be null. VISIBLE is restored in the else branch because a recycled
        // row may have been hidden by an earlier empty amount.
        if (item.getAmount().isEmpty()) {
            holder.badgeAmount.setVisibility(View.GONE);
        } else {
            holder.badgeAmount.setVisibility(View.VISIBLE);
            holder.badgeAmount.setText(item.getAmount());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class<?> screen;
                // Ids "1" to "3" share the quotation list; any other id, e.g. "7", returns before
                // startActivity, so that tap does nothing.
                switch (item.getId()) {
                    case "1":
                    case "2":
                    case "3":
                        screen = MQuotation.class;
                        break;
                    case "4":
                        screen = MProduct.class;
                        break;
                    case "5":
                        screen = MCliVen.class;
                        break;
                    case "6":
                        screen = ManagePdf.class;
                        break;
                    default:
                        return;
                }
                // context must be an Activity: the next line casts it to set the slide animation,
                // which must come right after startActivity to apply.
                context.startActivity(new Intent(context, screen));
                ((Activity) context).overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }
}
