/*
 * Shows a list of permissions as read-only checkboxes. Each row's label is the permission name in
 * title case, and its tick shows whether the value is "1". Rows are inflated from one layout and
 * bound by position from the list given at construction.
 */
package app.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Permission> permissions;

    public PermissionAdapter(List<Permission> permissions) {
        this.permissions = permissions;
    }

    /**
     * Capitalizes the first letter of each run of letters and lowercases the rest, leaving other
     * characters as they are, e.g. "add_USER" becomes "Add_User". The replacement holds only
     * letters, so appendReplacement finds no $ or backslash to interpret.
     */
    private String toTitleCase(String string) {
        StringBuffer result = new StringBuffer();
        String title = "([a-z])([a-z]*)";
        Pattern pattern = Pattern.compile(title, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            matcher.appendReplacement(result, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public PermissionViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.a_perm);
            // Disabled so the user cannot toggle it; the box only displays the stored value.
            checkBox.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.permissions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PermissionViewHolder holder = (PermissionViewHolder) viewHolder;
        Permission permission = this.permissions.get(position);
        holder.checkBox.setText(toTitleCase(permission.getName()));
        // Only the exact string "1" ticks the box. The state is set on every bind, checked or not,
        // because recycled holders keep the previous row's state.
        boolean value = permission.getValue().equals("1");
        holder.checkBox.setChecked(value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.u_m_per_menu, parent, false);
        return new PermissionViewHolder(view);
    }

}
