package app.sync;

/**
 * What CompanySyncManager reports back; every method gets a message text.
 */
public interface SyncCallback {
    void onMessage(String message);

    void onError(String message);

    void onPermissionsSynced(String message);

    void onUnitsSynced(String message);

    void onSyncStatus(String message);

    void showMessage(String message);
}
