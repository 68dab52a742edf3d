// Stand-in for Google Play services (a sign-in service not rebuilt here): the result of a call.
// Calls of this stand-in finish at once, so the callback gets the result when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
