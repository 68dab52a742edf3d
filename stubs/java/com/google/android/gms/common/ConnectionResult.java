// Stand-in for Google Play services (a sign-in service not rebuilt here): why a client could not
// connect.
package com.google.android.gms.common;

public class ConnectionResult {

    /** The client was built without any API. */
    public static final int DEVELOPER_ERROR = 10;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
