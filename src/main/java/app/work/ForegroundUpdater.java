/*
 * Contract for asking, asynchronously, that the work with the given UUID run in the foreground.
 */
package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundUpdater {
    ListenableFuture<Void> setForegroundAsync(Context context, UUID id, androidx.work.ForegroundInfo foregroundInfo);
}
