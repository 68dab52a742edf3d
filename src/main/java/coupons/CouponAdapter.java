/*
 * Binds a list of Coupon objects to rows inflated from coupon_menu, showing the code and "name -
 * description", and forwards a tap to the CouponSelectListener. The list and listener are kept as
 * given, so the list must not change without the adapter being notified, and the listener must be
 * set before any row is tapped.
 */
package coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.List;

/**
 * Rows of the coupon list; a tap hands the coupon's id, code, type, value, cap (upto) and
 * minimum-order flag (get_upto) to the listener.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    public interface CouponSelectListener {
        /**
         * Arguments come from Coupon as id, code, type, then value as percentage, upto as maxUsage
         * and getUpto as getupto; the names differ from the getters, so keep this order when
         * adding a caller.
         */
        void onCouponSelected(String id, String coupon, String type, String percentage, String maxUsage, String getupto);
    }

    private Context context;
    private List<Coupon> coupons;
    private CouponSelectListener listener;

    public CouponAdapter(Context context, List<Coupon> coupons, CouponSelectListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView couponCode;
        TextView couponDescription;

        public CouponViewHolder(View itemView) {
            super(itemView);

            couponCode = itemView.findViewById(R.id.cpn_code);
            couponDescription = itemView.findViewById(R.id.cpn_desc);
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes the parent's layout params while RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_menu, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        // Final so the click listener below captures this position's coupon; each bind sets a new
        // listener, so a recycled row never taps through to an earlier coupon.
        final Coupon coupon = coupons.get(position);

        holder.couponCode.setText(coupon.getCode());
        holder.couponDescription.setText(coupon.getName() + " - " + coupon.getDescription());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCouponSelected(coupon.getId(), coupon.getCode(), coupon.getType(), coupon.getValue(),
                        coupon.getUpto(), coupon.getGetUpto());
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }
}
