// Stand-in for Firebase (a push service not rebuilt here): the default app, made once per process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Makes the default app, or returns the one already made. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    /** The default app; initializeApp must have run. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }
}
