package app.work;

import android.content.Context;

import concurrent.PendingResult;

import java.util.UUID;

public interface WorkEnqueuer {
    PendingResult<Void> enqueue(Context context, UUID id, UpdateDetails details);
}
