/*
 * Handles a tap on a user row's delete button. It checks whether the current session may delete
 * users, then either asks for confirmation or shows a refusal toast. Confirming passes the stored
 * adapter, item and holder on through ConfirmDeleteListener.
 */
package app.users;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.ToastHelper;

import com.talvaza.quotation.R;

class DeleteClickListener implements View.OnClickListener {
    final UserAdapter adapter;
    final UserItem item;
    final UserAdapter.UserViewHolder holder;

    DeleteClickListener(UserAdapter adapter, UserItem item, UserAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Deletion is allowed when the adapter's two session ids match or the database reports a
        // nonzero status for the user/delete permission.
        if (adapter.userMuId.equals(adapter.userId) || adapter.db.getPermissionStatus(adapter.userId, "user", "delete") != 0) {
            AlertDialog.Builder alertDialog;

            // The themed dialog style is applied only on Lollipop and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                alertDialog = new AlertDialog.Builder(adapter.context, R.style.AppCompatAlertDialogStyle);
            else
                alertDialog = new AlertDialog.Builder(adapter.context);

            // The dialog is not cancelable, so the back key or an outside tap cannot close it;
            // "Later" cancels without deleting.
            alertDialog.setMessage("Do you want to delete #" + item.getName()+" ?").setPositiveButton("Now", new ConfirmDeleteListener(this)).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setCancelable(false).show();
        } else {
            ToastHelper.makeText(adapter.context, adapter.context.getString(R.string.pro_ud_pmsg), ToastHelper.LENGTH_LONG, 2).show();
        }
    }
}
