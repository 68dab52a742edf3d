/*
 * Binds a list of SubscriptionPlan items to subscription cards in a RecyclerView, colouring each
 * card by plan id and showing or hiding its title, duration and price views. The constructor reads
 * the company's country from QuotationDatabase, using the company id saved in preferences. It also
 * reads the user's plan id and status from the App_Session preferences; unless the status is
 * "success", the free plan is treated as current. During binding, the card whose plan id equals
 * the current one is marked Active and disabled. Each bound card's button hands its plan to
 * Subscription.choosePlan when the context is that activity.
 */
package app.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.subscription.activity.Subscription;

import java.util.List;

import app.database.QuotationDatabase;
import app.ui.AppUtils;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    private Context context;
    private List<SubscriptionPlan> plans;
    /**
     * Compared with each bound plan's id to find the Active card; it is "free" whenever the stored
     * status is not "success".
     */
    private String currentPlanId;
    /**
     * Picks the currency symbol: "India" in any case gives rupees, and any other value, including
     * an empty one, gives dollars.
     */
    String country = "";
    private String subStatus = "";


    public SubscriptionAdapter(Context context, List<SubscriptionPlan> plans) {
        this.context = context;
        this.plans = plans;
        currentPlanId = "";

        // The comId saved in SCompany selects which company's country is looked up; an empty id is
        // passed on unchanged.
        SharedPreferences company = context.getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        String comID = company.getString("comId", "");
        QuotationDatabase database = new QuotationDatabase(context);
        country = AppUtils.getCountry(database, comID);


        SharedPreferences sharedPreferences = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        currentPlanId = sharedPreferences.getString("user_Sub_Id", "");

        subStatus = sharedPreferences.getString("user_Sub_Status", "");
        // Any status other than "success", including a missing one read as empty, falls back to
        // the free plan, so the free card shows Active.
        if(!subStatus.equals("success")){
            currentPlanId = "free";
        }
    }

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_subscription_menu, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {
        SubscriptionPlan plan = plans.get(position);

        // A plan with a null id binds nothing, so its view keeps the content it was inflated or
        // recycled with.
        if (plan.getPlanId() != null) {
            // Each listed id maps to a fixed background colour; an id not listed leaves the
            // background the view already had.
            if (plan.getPlanId().equals("free")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_1);
            }
            else if (plan.getPlanId().equals("trial")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_4);
            }
            else if (plan.getPlanId().equals("basic_six_month")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_6);
            }
            else if (plan.getPlanId().equals("basic_one_year")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_2);
            }
            else if (plan.getPlanId().equals("advance_six_month")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_7);
            }
            else if (plan.getPlanId().equals("advance_one_year")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_5);
            }
            else if (plan.getPlanId().equals("advance_five_year")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_3);
            }
            else if (plan.getPlanId().equals("advance_ten_year")) {
                holder.gradientLayout.setBackgroundResource(R.color.b_color_5);
            }

            holder.text1.setText(plan.getText1());
            holder.text2.setText(plan.getText2());
            holder.text3.setText(plan.getText3());
            holder.text4.setText(plan.getText4());
            holder.text5.setText(plan.getText5());
            holder.text6.setText(plan.getText6());
            holder.text7.setText(plan.getText7());
            holder.text8.setText(plan.getText8());

            // Paid and trial plans show the title, both durations and the button. The free branch
            // below hides these and puts the plan title into duration2.
            if (!plan.getPlanId().equals("free")) {
                holder.duration1.setText(plan.getDuration1());
                holder.duration2.setText(plan.getDuration2());

                holder.title.setVisibility(View.VISIBLE);
                holder.duration1.setVisibility(View.VISIBLE);
                holder.duration2.setVisibility(View.VISIBLE);
                holder.chooseButton.setVisibility(View.VISIBLE);

                holder.title.setText(plan.getTitle());
                // A trial shows no price at all; other paid plans show a price and a
                // struck-through original price.
                if (plan.getPlanId().equals("trial")) {
                    holder.price.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                } else {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.originalPrice.setVisibility(View.VISIBLE);
                    // The else-if is the exact negation of this test, so every country other than
                    // India gets a dollar sign. Prices are trimmed first, so " 499 " is shown as
                    // "₹499".
                    if (country.equalsIgnoreCase("India")) {
                        holder.price.setText("₹" + plan.getPrice().trim());
                        holder.originalPrice.setText("₹" + plan.getOriginalPrice().trim());
                        // OR-ing the flag keeps the existing paint flags and adds strike-through,
                        // so the original price appears crossed out.
                        holder.originalPrice.setPaintFlags(
                                holder.originalPrice.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                        );
                    } else if (!country.equalsIgnoreCase("India")) {
                        holder.price.setText("$" + plan.getPrice().trim());
                        holder.originalPrice.setText("$" + plan.getOriginalPrice().trim());
                        holder.originalPrice.setPaintFlags(
                                holder.originalPrice.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                        );
                    }



                }
            } else {
                holder.title.setVisibility(View.GONE);
                holder.duration1.setVisibility(View.GONE);
                holder.duration2.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.originalPrice.setVisibility(View.GONE);
                holder.chooseButton.setVisibility(View.VISIBLE);

                holder.duration2.setText(plan.getTitle());
            }

            // Only the matching card's button is changed here; other cards keep the text and state
            // their button already had.
            if (currentPlanId.equals(plan.getPlanId())) {
                holder.chooseButton.setText("Active");
                holder.chooseButton.setEnabled(false);
                holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.button_2));
                holder.chooseButton.setTextColor(context.getResources().getColor(R.color.White));
            }
            // The listener is attached to every bound card, but a disabled Active button does not
            // receive clicks. The lambda does nothing unless the context is a Subscription.
            holder.chooseButton.setOnClickListener(v -> { if (context instanceof Subscription) ((Subscription) context).choosePlan(plan); });
        }
    }

    @Override
    public int getItemCount() {
        // One card for each plan in the list, including any plan with a null id.
        return plans.size();
    }

    /**
     * Looks up every view once per holder, so binding only sets text, colour and visibility; the
     * ids come from the profile_subscription_menu layout.
     */
    class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView title, duration1, duration2, price, originalPrice;
        TextView text1, text2, text3, text4, text5, text6, text7, text8;
        LinearLayout gradientLayout;
        Button chooseButton;

        SubscriptionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.s_title);
            duration1 = itemView.findViewById(R.id.s_durartion_1);
            duration2 = itemView.findViewById(R.id.s_durartion_2);
            price = itemView.findViewById(R.id.s_price);
            originalPrice = itemView.findViewById(R.id.s_m_price);
            text1 = itemView.findViewById(R.id.text_1);
            text2 = itemView.findViewById(R.id.text_2);
            text3 = itemView.findViewById(R.id.text_3);
            text4 = itemView.findViewById(R.id.text_4);
            text5 = itemView.findViewById(R.id.text_5);
            text6 = itemView.findViewById(R.id.text_6);
            text7 = itemView.findViewById(R.id.text_7);
            text8 = itemView.findViewById(R.id.text_8);
            gradientLayout = itemView.findViewById(R.id.lin_gradient);
            chooseButton = itemView.findViewById(R.id.choose);
        }
    }
}
