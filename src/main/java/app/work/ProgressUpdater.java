/*
 * Contract for publishing progress Data for the work with the given UUID, asynchronously.
 */
package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ProgressUpdater {
    ListenableFuture<Void> updateProgress(Context context, UUID id, androidx.work.Data data);
}
