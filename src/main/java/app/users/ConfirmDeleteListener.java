/*
 * Positive-button handler of the delete dialog: takes the user id and row widgets from the
 * listener that built it and starts the deletion.
 */
package app.users;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.deleteUser(clickListener.item.getLuId(), clickListener.holder.deleteIcon, clickListener.holder.progressBar);
    }
}
