/*
 * Runs the server delete after confirmation, passing table "Client", the client's id, and the
 * row's icon and spinner for deleteClient to toggle.
 */
package app.client;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Access the onClick variables/methods through its listener here.
        listener.adapter.deleteClient("Client", listener.client.getId(), listener.viewHolder.deleteImage, listener.viewHolder.deleteProgress);

    }
}
