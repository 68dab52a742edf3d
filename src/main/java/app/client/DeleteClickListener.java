/*
 * Handles a tap on a client row's delete button. If the session user is the main user or has a
 * non-zero client/vendor delete permission, it shows a confirmation dialog whose "Now" button
 * passes control to DeleteConfirmListener; otherwise it shows a denial toast. The adapter, client
 * and row holder are kept so the confirm step can reach them.
 */
package app.client;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.ToastHelper;

import com.talvaza.quotation.R;

class DeleteClickListener implements View.OnClickListener {

    final ClientAdapter adapter;
    final Client client;
    final ClientAdapter.ClientViewHolder viewHolder;

    DeleteClickListener(ClientAdapter adapter, Client client, ClientAdapter.ClientViewHolder viewHolder) {
        this.adapter = adapter;
        this.client = client;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {

        if (adapter.userMuId.equals(adapter.userId) || adapter.db.getPermissionStatus(adapter.userId, "client/vendor", "delete") != 0) {

            AlertDialog.Builder builder;

            // The themed builder is used only on API 21 and above; older versions get the default
            // dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(adapter.context, R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(adapter.context);
            }

            // setCancelable(false) means back or an outside tap can't dismiss the dialog; "Later"
            // just cancels it with no request.
            builder.setMessage("Do you want to delete #" + client.getName() + " ?").setPositiveButton("Now", new DeleteConfirmListener(this)).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).setCancelable(false).show();
        } else {
            ToastHelper.makeText(adapter.context, adapter.context.getString(R.string.pro_cvd_pmsg), ToastHelper.LENGTH_LONG, 2).show();
        }
    }
}
