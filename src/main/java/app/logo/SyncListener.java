/*
 * Callback the uploader uses to ask its owner to resync.
 */
package app.logo;

public interface SyncListener {
    void onSyncRequested(String type);
}
