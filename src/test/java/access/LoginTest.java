/*
 * Exercises the email and password login against the test server. A right password stores the
 * session keys in the "App_Session" preferences and opens home. Wrong password, blank fields, no
 * network, a stopped or 403 server and a suspended account each end in a toast with no screen
 * opened and user_Id left empty. A sub-user's permission JSON is written to the local
 * QuotationDatabase, and a granted storage permission creates the app's folder.
 */
package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import app.database.QuotationDatabase;

import com.talvaza.quotation.R;
import com.talvaza.quotation.window.activity.GQLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/** J3: the direct login and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Waits for the toast {@code text}; then no screen has been opened and no session stored. */
    private void assertRefusedWith(String text) {
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", Session.preferences().getString("user_Id", ""));
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensHome() {
        Session.logIn();
        SharedPreferences s = Session.preferences();
        assertEquals("1", s.getString("user_Id", ""));
        assertEquals("1", s.getString("user_MUId", ""));
        assertEquals("Shop Owner", s.getString("user_Name", ""));
        assertEquals(Session.EMAIL, s.getString("user_Email", ""));
        assertEquals("free", s.getString("user_Sub_Id", ""));
        assertEquals("0", s.getString("user_Acct_Status", ""));
        // The seeded owner account carries an empty permission list.
        assertEquals("[]", s.getString("user_Permission", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        GQLogin login = Session.openLoginScreen();
        Session.tapLogin(login, Session.EMAIL, "wrong");
        assertRefusedWith("Wrong password");
        // After the refusal the login button is shown again and its progress bar hidden.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnlogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.pbarlogin).getVisibility());
    }

    @Test
    public void blankFieldsAreRefusedBeforeAnyCall() {
        GQLogin login = Session.openLoginScreen();
        // A user id of one space counts as blank, so the field is trimmed before the check.
        Session.tapLogin(login, " ", Session.PASSWORD);
        assertEquals("User Id Field is Blank.", ShadowToast.getTextOfLatestToast());
        Session.tapLogin(login, Session.EMAIL, "");
        assertEquals("Password Field is Blank.", ShadowToast.getTextOfLatestToast());
        // Neither blank-field refusal ever showed the progress bar.
        assertEquals(View.GONE, login.findViewById(R.id.pbarlogin).getVisibility());
        // The latest toast is still the password one, showing that no request answered after it.
        assertRefusedWith("Password Field is Blank.");
    }

    @Test
    public void withoutNetworkTheLoginIsRefused() {
        GQLogin login = Session.openLoginScreen();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login is refused locally before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Session.tapLogin(login, Session.EMAIL, Session.PASSWORD);
        assertRefusedWith(app.getString(R.string.internet_unavailable));
    }

    @Test
    public void serverDownAsksToTryLater() {
        GQLogin login = Session.openLoginScreen();
        // A stopped server, like the 403 below, gives the same "try later" toast and brings the
        // button back.
        server.stop();
        Session.tapLogin(login, Session.EMAIL, Session.PASSWORD);
        assertRefusedWith("Please try after some time!");
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnlogin).getVisibility());
    }

    @Test
    public void failingServerAsksToTryLater() {
        GQLogin login = Session.openLoginScreen();
        server.refuse("login.php", 403);
        Session.tapLogin(login, Session.EMAIL, Session.PASSWORD);
        assertRefusedWith("Please try after some time!");
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnlogin).getVisibility());
    }

    @Test
    public void suspendedAccountCannotLogIn() {
        // The seeded account is marked suspended on the server before logging in, so login.php
        // itself refuses it.
        server.rows("accounts").get(0).put("suspend", "1");
        GQLogin login = Session.openLoginScreen();
        Session.tapLogin(login, Session.EMAIL, Session.PASSWORD);
        assertRefusedWith("Account suspended");
    }

    @Test
    public void subUserLoginStoresItsPermissionsInTheDatabase() {
        Map<String, String> clerk = new HashMap<>();
        // mu_id "1" ties the clerk to the seeded account, which the stored user_MUId checks below.
        clerk.put("mu_id", "1");
        clerk.put("name", "Shop Clerk");
        clerk.put("email", "clerk@shop.example");
        clerk.put("password", "clerk123");
        clerk.put("source", "Direct");
        clerk.put("permission", "[{\"head\":\"company\",\"sub_head\":\"new\",\"status\":\"1\"},"
                + "{\"head\":\"user\",\"sub_head\":\"delete\",\"status\":\"0\"}]");
        // server.add returns the stored row, including the id the server assigned.
        String clerkId = server.add("accounts", clerk).get("id");

        Session.logIn("clerk@shop.example", "clerk123");
        assertEquals(clerkId, Session.preferences().getString("user_Id", ""));
        assertEquals("1", Session.preferences().getString("user_MUId", ""));
        QuotationDatabase db = new QuotationDatabase(app);
        // The JSON statuses come back as ints: "1" for company/new, "0" for user/delete.
        assertEquals(1, db.getPermissionStatus(clerkId, "company", "new"));
        assertEquals(0, db.getPermissionStatus(clerkId, "user", "delete"));
    }

    @Test
    public void grantedStoragePermissionReachesTheLoginAndMakesTheAppFolder() {
        GQLogin login = Session.openLoginScreen();
        // Opening the login screen asks for a permission with request code 1, which the call below
        // answers.
        assertEquals(1, shadowOf(login).getLastRequestedPermission().requestCode);
        File folder = new File(app.getExternalFilesDir(null), app.getString(R.string.app_name));
        assertTrue(!folder.exists());
        // Answers the request directly as the system would after the user grants write access.
        login.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
    }
}
