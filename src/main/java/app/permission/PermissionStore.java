/*
 * Keeps a list of PermissionModel entries as one Gson JSON string in a private preferences file.
 * addPermission and updatePermission load the stored list, copy it into a mutable ArrayList,
 * change it and write it back through saveList, so each change replaces the stored JSON entirely.
 * toJsonString reads the same stored value and builds a head/sub_head/status array from it by
 * hand.
 */
package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvaza.quotation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import app.access.PermissionModel;

public class PermissionStore {


    /**
     * Overwrites the n_perm key with the full list; apply() writes to disk in the background, but
     * later reads through SharedPreferences in the same process see the new value at once.
     */
    private void saveList(Context context, List<PermissionModel> list) {
        SharedPreferences sp = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String jsonList = gson.toJson(list);
        editor.putString("n_perm", jsonList);
        editor.apply();
    }

    /**
     * Returns null rather than an empty list when nothing has been saved, and the list from
     * Arrays.asList is fixed-size, so callers that change it copy it first.
     */
    public List<PermissionModel> loadList(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        if (settings.contains("n_perm")) {
            String jsonList = settings.getString("n_perm", null);
            Gson gson = new Gson();
            PermissionModel[] perm = gson.fromJson(jsonList, PermissionModel[].class);
            return Arrays.asList(perm);
        } else
            return null;
    }

    // Builds a JSON array of head/sub_head/status using the quote string from resources
    public String toJsonString(Context context) {
        StringBuilder jsonString = new StringBuilder();
        String quote = context.getString(R.string.pro_inverted_comma);
        SharedPreferences settings = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        // With nothing saved the method returns an empty string, not an empty array.
        if (settings.contains("n_perm")) {
            String jsonList = settings.getString("n_perm", null);
            Gson gson = new Gson();
            PermissionModel[] perm = gson.fromJson(jsonList, PermissionModel[].class);
            List<PermissionModel> perList = Arrays.asList(perm);
            jsonString.append("[");
            for (int i = 0; i < perList.size(); i++) {
                PermissionModel permission = perList.get(i);
                jsonString.append("{").append(quote).append("head").append(quote)
                        .append(":").append(quote).append(permission.getHead())
                        .append(quote).append(",").append(quote).append("sub_head")
                        .append(quote).append(":").append(quote).append(permission.getSubHead())
                        .append(quote).append(",").append(quote).append("status")
                        .append(quote).append(":").append(quote).append(permission.getStatus())
                        .append(quote).append("}");
                // A comma goes only between entries: two entries give [{...},{...}], and a saved
                // empty list gives [].
                if (i != (perList.size() - 1))
                    jsonString.append(",");
            }
            jsonString.append("]");
        }
        return jsonString.toString();
    }

    /**
     * A missing list starts from empty, so the first call stores a one-entry list.
     */
    public void addPermission(Context context, PermissionModel perm) {
        List<PermissionModel> permissions = new ArrayList<>();
        if (loadList(context) != null) {
            permissions = new ArrayList<>(loadList(context));
        }
        permissions.add(perm);
        saveList(context, permissions);
    }

    /**
     * ind must be an index already in the stored list; with nothing saved the list is empty and
     * set throws IndexOutOfBoundsException before anything is written.
     */
    public void updatePermission(Context context, PermissionModel perm, int ind) {
        List<PermissionModel> permissions = new ArrayList<>();
        if (loadList(context) != null) {
            permissions = new ArrayList<>(loadList(context));
        }
        permissions.set(ind, perm);
        saveList(context, permissions);
    }
}
