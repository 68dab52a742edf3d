package company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.List;

/**
 * The user form's company checklist: one check box per company, ticked when selected is "1".
 */
public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    private List<CompanyItem> companies;
    private CompanyItemListener listener;

    class CompanyViewHolder extends RecyclerView.ViewHolder {

        CheckBox companyBox;

        private CompanyViewHolder(View itemView) {
            super(itemView);
            companyBox = itemView.findViewById(R.id.cb_company);
        }
    }

    public CompanyAdapter(Context context, List<CompanyItem> companies, CompanyItemListener listener) {
        this.companies = companies;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.u_company_menu, parent, false);
        return new CompanyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        final CompanyItem item = companies.get(position);
        // The listener is removed first, so a recycled box being set does not report a change.
        holder.companyBox.setOnCheckedChangeListener(null);
        holder.companyBox.setText(item.getCompanyName());
        holder.companyBox.setChecked(item.getSelected().equals("1"));
        holder.companyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.updateCompany(item.getCompanyId(), item.getCompanyName(), isChecked ? "1" : "0");
                }
            }
        });
    }
}
