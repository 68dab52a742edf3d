package app.work;

import android.content.Context;

import concurrent.PendingResult;

import java.util.UUID;

public interface WorkRequestEnqueuer {
    PendingResult<Void> enqueue(Context context, UUID id, androidx.work.c_2 data);
}
