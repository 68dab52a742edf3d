package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface WorkEnqueuer {
    ListenableFuture<Void> enqueue(Context context, UUID id, androidx.work.ForegroundInfo details);
}
