package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvaza.quotation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import l9.e_2;

import model.Permission;

/**
 * Keeps the permission list as one serialized string under key "n_perm" in the private "MPerm"
 * preferences; every change rewrites the whole list.
 */
public class PermissionStore {


    private void saveList(Context context, List<Permission> list) {
        SharedPreferences sp = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        e_2 gson = new e_2();
        String jsonList = gson.q(list);
        editor.putString("n_perm", jsonList);
        // apply() updates memory at once and writes to disk in the background, so a later loadList
        // sees the new list.
        editor.apply();
    }

    /**
     * Returns null when nothing has been saved yet, not an empty list. The result comes from
     * Arrays.asList, so it is fixed-size; copy it before adding or removing.
     */
    public List<Permission> loadList(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        if (settings.contains("n_perm")) {
            String jsonList = settings.getString("n_perm", null);
            e_2 gson = new e_2();
            Permission[] perm = gson.h(jsonList, Permission[].class);
            return Arrays.asList(perm);
        } else
            return null;
    }

    // Builds a JSON array of head/sub_head/status using the quote string from resources
    public String toJsonString(Context context) {
        StringBuilder jsonString = new StringBuilder();
        String pi = context.getString(R.string.pro_inverted_comma);
        SharedPreferences settings = context
                .getSharedPreferences("MPerm", Context.MODE_PRIVATE);
        if (settings.contains("n_perm")) {
            String jsonList = settings.getString("n_perm", null);
            e_2 gson = new e_2();
            Permission[] perm = gson.h(jsonList, Permission[].class);
            List<Permission> perList = Arrays.asList(perm);
            jsonString.append("[");
            for (int i = 0; i < perList.size(); i++) {
                Permission n_perm = perList.get(i);
                jsonString.append("{").append(pi).append("head").append(pi)
                        .append(":").append(pi).append(n_perm.getHead())
                        .append(pi).append(",").append(pi).append("sub_head")
                        .append(pi).append(":").append(pi).append(n_perm.getSubHead())
                        .append(pi).append(",").append(pi).append("status")
                        .append(pi).append(":").append(pi).append(n_perm.getStatus())
                        .append(pi).append("}");
                // Commas go only between entries, so there is no trailing comma. With nothing
                // saved the result is "" rather than "[]".
                if (i != (perList.size() - 1))
                    jsonString.append(",");
            }
            jsonString.append("]");
        }
        return jsonString.toString();
    }

    public void addPermission(Context context, Permission perm) {
        List<Permission> playerlist = new ArrayList<>();
        // Copied into an ArrayList because the list loadList returns cannot grow.
        if (loadList(context) != null) {
            playerlist = new ArrayList<>(loadList(context));
        }
        playerlist.add(perm);
        saveList(context, playerlist);
    }

    public void updatePermission(Context context, Permission perm, int ind) {
        List<Permission> itemlist = new ArrayList<>();
        if (loadList(context) != null) {
            itemlist = new ArrayList<>(loadList(context));
        }
        // Throws IndexOutOfBoundsException unless 0 <= ind < size, and always when nothing has
        // been saved.
        itemlist.set(ind, perm);
        saveList(context, itemlist);
    }
}
