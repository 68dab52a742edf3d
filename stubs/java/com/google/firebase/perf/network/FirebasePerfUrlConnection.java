// Stand-in for Firebase Performance (a monitoring service not rebuilt here): instrument hands back
// the connection it is given, so the caller opens the URL's stream for real.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** connection must be a URLConnection; nothing is measured. */
    public static Object instrument(Object connection) throws IOException {
        if (!(connection instanceof URLConnection)) {
            throw new IOException("Not a URLConnection: " + connection);
        }
        return connection;
    }
}
