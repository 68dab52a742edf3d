package testutil;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The device the app runs on, for tests where a second person uses the app on their own phone. */
public final class Device {
    private Device() {
    }

    /**
     * Clears the app's data (preferences and databases), as on a phone where the app was just
     * installed; the next start of the app begins with the language choice and the login.
     */
    public static void clearAppData() {
        Application app = RuntimeEnvironment.getApplication();
        File[] prefs = new File(app.getDataDir(), "shared_prefs").listFiles();
        if (prefs != null) {
            for (File f : prefs) {
                if (f.getName().endsWith(".xml")) app.deleteSharedPreferences(f.getName().replaceAll("\\.xml$", ""));
            }
        }
        for (String db : app.databaseList()) app.deleteDatabase(db);
    }
}
