package permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import app.access.PermissionGroup;
import app.access.PermissionModel;
import app.permission.PermissionStore;

import java.util.List;

/**
 * The user form's permission editor: one row per head, one check box per sub head. A tick
 * rewrites that permission's entry in PermissionStore, at the place the database appended it
 * ("new": every sub head of manage_permission; "update": the user's own rows).
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.GroupViewHolder> {

    private Context context;
    private List<PermissionGroup> groups;
    private String mode;

    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView headText;
        LinearLayout subLayout;

        private GroupViewHolder(View itemView) {
            super(itemView);
            headText = itemView.findViewById(R.id.p_head);
            subLayout = itemView.findViewById(R.id.lin_sub_perm);
        }
    }

    public PermissionAdapter(Context context, List<PermissionGroup> groups, String mode) {
        this.context = context;
        this.groups = groups;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.u_perm_group, parent, false);
        return new GroupViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        PermissionGroup group = groups.get(position);
        holder.headText.setText(group.getHead());
        // The stored list is flat, in group order: this group's entries start after the
        // entries of every group before it.
        int start = 0;
        for (int i = 0; i < position; i++) {
            start = start + groups.get(i).getPermissions().size();
        }
        holder.subLayout.removeAllViews();
        List<PermissionModel> models = group.getPermissions();
        for (int i = 0; i < models.size(); i++) {
            final PermissionModel model = models.get(i);
            final int index = start + i;
            CheckBox box = new CheckBox(context);
            box.setText(model.getSubHead());
            box.setChecked(model.getStatus().equals("1"));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    model.setStatus(isChecked ? "1" : "0");
                    new PermissionStore().updatePermission(context, model, index);
                }
            });
            holder.subLayout.addView(box);
        }
    }
}
