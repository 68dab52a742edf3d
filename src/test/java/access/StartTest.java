/*
 * Launches the splash as the system does and checks the single screen it opens for each kind of
 * start. A new install goes to the language choice, a logged-in user goes straight to home, and a
 * stored account status of "1" goes to the expiry screen, whose back press neither finishes it nor
 * opens anything.
 */
package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.ExpireApp;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.appSplash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import testutil.ServerTest;
import testutil.Session;

/** J1, J7, J9: where the launcher sends each kind of start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Starts the launcher as the system does; returns the one screen it opened. */
    private Intent launch() {
        // launch requires that the splash finishes itself and starts exactly one screen; the
        // second read of the queue must be empty.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        appSplash splash = Robolectric.buildActivity(appSplash.class, launcher).setup().get();
        assertTrue("the splash finishes", splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNull("only one screen is opened", shadowOf(app).getNextStartedActivity());
        return next;
    }

    @Test
    public void newInstallOpensTheLanguageChoice() {
        assertEquals(PLanguage.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInUserStartingAgainGoesStraightHome() {
        Session.logIn();
        assertEquals(NQuotation.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void suspendedAccountGoesToTheExpiryScreenWhoseBackDoesNothing() {
        Session.logIn();
        // "1" is what get_sub_data.php's answer stores for a suspended account (SubscriptionManager);
        // login.php itself refuses such an account.
        app.getSharedPreferences("App_Session", Context.MODE_PRIVATE).edit()
                .putString("user_Acct_Status", "1").commit();

        // The splash reads the status written above, so the write has to happen before launching.
        Intent next = launch();
        assertEquals(ExpireApp.class.getName(), next.getComponent().getClassName());
        // The expiry screen is built from the splash's intent, and its message must be the
        // expire_app string.
        ExpireApp expired = Robolectric.buildActivity(ExpireApp.class, next).setup().get();
        assertEquals(app.getString(R.string.expire_app),
                ((TextView) expired.findViewById(R.id.content)).getText().toString());
        // Back is swallowed: the screen neither finishes nor starts another.
        expired.onBackPressed();
        assertFalse(expired.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
