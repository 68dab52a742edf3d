/*
 * Robolectric tests of the password reset screen reached from the login screen, run against the
 * test server from ServerTest. Each test first taps the forgot-password link and builds the screen
 * from the Intent that the tap started. They cover a good reset, a server error, a reply after the
 * screen is gone, and inputs refused before any request.
 */
package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.talvaza.quotation.R;
import com.talvaza.quotation.window.activity.GQFPwd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/** J5: the password reset opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the late-reply test does.
     */
    private ActivityController<GQFPwd> resetScreen;
    private GQFPwd reset;

    @Before
    public void openReset() {
        Session.openLoginScreen().findViewById(R.id.lgn_frgt_pwd).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GQFPwd.class.getName(), next.getComponent().getClassName());
        resetScreen = Robolectric.buildActivity(GQFPwd.class, next).setup();
        reset = resetScreen.get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void submit(String email) {
        ((EditText) reset.findViewById(R.id.frgt_emailid)).setText(email);
        reset.findViewById(R.id.frgtbutton).performClick();
    }

    @Test
    public void registeredEmailGetsTheServersMessage() {
        submit(Session.EMAIL);
        String expected = "Reset request received for " + Session.EMAIL;
        // The reply arrives asynchronously, so the toast is polled for up to 20 seconds, not read
        // once.
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(),
                Ui.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals(Session.EMAIL, server.rows("reset_requests").get(0).get("email"));
    }

    @Test
    public void failingServerBringsTheButtonBack() {
        // The server answers this endpoint with 403; the test expects the submit button to be
        // visible again afterwards.
        server.refuse("forget_pwapi.php", 403);
        submit(Session.EMAIL);
        assertTrue(Ui.waitFor(() -> reset.findViewById(R.id.frgtbutton).getVisibility() == View.VISIBLE, 20_000));
    }

    @Test
    public void replyAfterTheUserLeftIsDroppedWithoutACrash() {
        submit(Session.EMAIL);
        // The screen is destroyed right after the request leaves. Once the server has stored it,
        // the extra wait lets the reply arrive with no screen, and the test passes if nothing
        // throws.
        resetScreen.pause().stop().destroy();
        assertTrue(Ui.waitFor(() -> server.rows("reset_requests").size() == 1, 20_000));
        Ui.waitFor(() -> false, 500);
    }

    @Test
    public void offlineMalformedAndSupportAddressesAreRefused() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The saved NetworkInfo is restored after the offline check so the next two submissions
        // reach input checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(Session.EMAIL);
        assertEquals(app.getString(R.string.internet_unavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        submit("abc");
        assertEquals("Invalid Email Address", ShadowToast.getTextOfLatestToast());
        submit(app.getString(R.string.pro_s_email_id));
        assertEquals("Enter Your Registered Email Id", ShadowToast.getTextOfLatestToast());
        // The pause gives any request sent anyway time to reach the server before the row count is
        // checked.
        Ui.waitFor(() -> false, 300);
        assertEquals(0, server.rows("reset_requests").size());
    }
}
