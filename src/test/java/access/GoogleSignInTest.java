/*
 * Drives the login screen's "Login with Google" button and answers the sign-in request it starts
 * with a fabricated account result, then checks the server's accounts table and the session
 * preferences. signInWithGoogle delivers the result, and homeStarted waits for the screen that
 * result opens. A new email registers a second account row, a known email reuses row 0, a refused
 * register call only closes the progress dialog, and an empty result changes nothing. Each test
 * restores the default locale afterwards so a locale change made by the app does not leak into
 * later tests.
 */
package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Map;

import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/** J4: "Login with Google" through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this holds the locale as it was when that test
     * started.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Taps "Login with Google" and answers the sign-in activity it starts with {@code account}. */
    private void signInWithGoogle(GQLogin login, Intent account) {
        login.findViewById(R.id.login_register_with_gmail).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());
        // Only the low 16 bits are compared with 2, so any bits set above them in the recorded
        // request code do not affect the check.
        assertEquals(2, request.requestCode & 0xffff);
        // Drops the oldest intent from the application's started queue, so that homeStarted later
        // inspects what the sign-in result opens rather than the sign-in request itself.
        shadowOf(app).getNextStartedActivity();
        // Hands RESULT_OK and the account extras back to the login screen as if the sign-in
        // activity had returned.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, account);
    }

    /**
     * Builds the result extras the login reads for the display name and email; passing an empty
     * Intent instead gives a result with neither.
     */
    private static Intent account(String name, String email) {
        return new Intent().putExtra(GoogleSignInResult.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignInResult.EXTRA_EMAIL, email);
    }

    /**
     * Polls for up to 20 seconds for any started activity; the && means the queue is only popped
     * once something is there, and the result is true only when that screen is NQuotation.
     */
    private boolean homeStarted() {
        return Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20_000)
                && NQuotation.class.getName().equals(
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newGoogleAccountIsRegisteredAndOpensHome() {
        signInWithGoogle(Session.openLoginScreen(), account("New Shop", "new@shop.example"));
        assertTrue(homeStarted());
        // Index 1 is the row added by this sign-in, because row 0 is the account seeded for
        // Session.EMAIL.
        Map<String, String> registered = server.rows("accounts").get(1);
        assertEquals("new@shop.example", registered.get("email"));
        assertEquals("Google Plus", registered.get("source"));
        assertEquals(registered.get("id"), Session.preferences().getString("user_Id", ""));
        assertEquals("New Shop", Session.preferences().getString("user_Name", ""));
        assertEquals("0", Session.preferences().getString("user_Acct_Status", ""));
    }

    @Test
    public void knownEmailLogsInWithoutPassword() {
        signInWithGoogle(Session.openLoginScreen(), account("Shop Owner", Session.EMAIL));
        assertTrue(homeStarted());
        // A known email adds no row, so the table still holds only the seeded account.
        assertEquals(1, server.rows("accounts").size());
        assertEquals("1", Session.preferences().getString("user_Id", ""));
        assertEquals("1", Session.preferences().getString("user_MUId", ""));
        assertEquals("free", Session.preferences().getString("user_Sub_Id", ""));
    }

    @Test
    public void failingServerClosesTheProgress() {
        server.refuse("register.php", 403);
        signInWithGoogle(Session.openLoginScreen(), account("New Shop", "new@shop.example"));
        // Taken straight after the result is delivered, so the latest dialog is the progress shown
        // for the register request.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Ui.waitFor(() -> !progress.isShowing(), 20_000));
    }

    @Test
    public void signInWithoutAnEmailSendsNothing() {
        signInWithGoogle(Session.openLoginScreen(), new Intent());
        // The condition is never true, so this just waits 500 ms for any background request to act
        // before the negative checks below.
        Ui.waitFor(() -> false, 500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, server.rows("accounts").size());
        assertEquals("", Session.preferences().getString("user_Id", ""));
    }
}
