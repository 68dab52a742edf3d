/*
 * Opens the profile from a logged-in owner's home menu and checks its header, initials avatar and
 * single plan card. It then runs the change-password dialog through blank and mismatched entries
 * and a successful update behind the spots loader, which the server must store. Logging in
 * afterwards must work with the new password and fail with the old one. A second test shows the
 * loader's message and checks that it closes when the update call gets a 403.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.UserProfile;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import avatar.InitialsAvatarDrawable;
import dmax.dialog.ProgressLayout;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;
import ui.spots.SpotsProgressDialog;

/** Issue 12, jobs 1 and 2: the profile from the home menu and its change of password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {
    /**
     * Builds home with AppFlow and opens the profile through its m_profile menu item.
     */
    private static UserProfile openProfile() {
        NQuotation home = AppFlow.home();
        return AppFlow.openFromMenu(home, R.id.m_profile, UserProfile.class);
    }

    @Test
    public void profileShowsTheUserAndTheCurrentPlan() {
        UserProfile profile = openProfile();

        assertEquals("Shop Owner", profile.getSupportActionBar().getTitle());
        assertEquals(Session.EMAIL, AppFlow.text(profile, R.id.user_emailId));
        assertEquals("9000000001", AppFlow.text(profile, R.id.user_number));
        InitialsAvatarDrawable avatar =
                (InitialsAvatarDrawable) ((ImageView) profile.findViewById(R.id.user_image)).getDrawable();
        // The avatar text is the initials of "Shop Owner", drawn on #444444.
        assertEquals("SO", avatar.getText());
        assertEquals(Color.parseColor("#444444"), avatar.getColor());
        List<View> cards = Rows.shown(profile.findViewById(R.id.manage_rec_view));
        // A free account shows one plan card; its button reads Active and is disabled.
        assertEquals(1, cards.size());
        assertEquals("Free", AppFlow.text(cards.get(0), R.id.s_durartion_2));
        Button choose = cards.get(0).findViewById(R.id.choose);
        assertEquals("Active", choose.getText().toString());
        assertFalse(choose.isEnabled());
    }

    /**
     * Tapping the change-password row shows the dialog that submit fills in.
     */
    private static Dialog openPasswordDialog(UserProfile profile) {
        profile.findViewById(R.id.lin_user_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void submit(Dialog dialog, String password, String confirm) {
        ((EditText) dialog.findViewById(R.id.chng_pwd)).setText(password);
        ((EditText) dialog.findViewById(R.id.chng_cpwd)).setText(confirm);
        dialog.findViewById(R.id.submit_pwd).performClick();
    }

    /** Logs in on the login screen itself; returns the screen the app opened, or null. */
    private static Intent logInOnLoginScreen(String password) {
        // A fresh login screen, separate from the session already stored.
        GQLogin login = Robolectric.buildActivity(GQLogin.class).setup().get();
        Intent ask = shadowOf(AppFlow.app()).peekNextStartedActivity();
        // When the login screen's permission request sits first in the queue, it is popped so that
        // only what the login opens is returned.
        if (ask != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(ask.getAction())) AppFlow.next();
        // Cleared so that the wait below notices this attempt's toast and not an earlier one.
        ShadowToast.reset();
        Session.tapLogin(login, Session.EMAIL, password);
        Ui.waitFor(() -> shadowOf(AppFlow.app()).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null, 15_000);
        // Returns null when the attempt produced only a toast.
        return shadowOf(AppFlow.app()).getNextStartedActivity();
    }

    @Test
    public void changedPasswordIsStoredAndLogsIn() {
        UserProfile profile = openProfile();
        Dialog dialog = openPasswordDialog(profile);

        submit(dialog, "", "");
        assertEquals(profile.getString(R.string.fill_all_field), ShadowToast.getTextOfLatestToast());
        submit(dialog, "secret1", "secret2");
        assertEquals(profile.getString(R.string.don_not_match), ShadowToast.getTextOfLatestToast());

        submit(dialog, "secret1", "secret1");
        // The request runs behind the spots dialog, with one spot per count of the library's style.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SpotsProgressDialog);
        assertTrue(progress.isShowing());
        ProgressLayout spots = progress.findViewById(R.id.dmax_spots_progress);
        // The progress layout holds one child view per spot.
        assertEquals(spots.getSpotsCount(), spots.getChildCount());
        assertTrue(Ui.waitFor(() -> "Password updated".equals(ShadowToast.getTextOfLatestToast()), 15_000));
        // Success closes both the loader and the password dialog.
        assertFalse(progress.isShowing());
        assertFalse(dialog.isShowing());
        // The server's owner row now holds the new password.
        assertEquals("secret1", server.rows("accounts").get(0).get("password"));

        Intent home = logInOnLoginScreen("secret1");
        assertEquals(NQuotation.class.getName(), home.getComponent().getClassName());
        // The old password opens nothing and gets the server's refusal.
        assertNull(logInOnLoginScreen(Session.PASSWORD));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loaderTakesAMessageBeforeShowAndClosesWhenTheServerFails() {
        UserProfile profile = openProfile();
        // Built directly with the Custom style to check that a message set before show reaches the
        // title view.
        SpotsProgressDialog loader = new SpotsProgressDialog(profile, R.style.Custom);
        loader.setMessage("Saving");
        loader.show();
        assertEquals("Saving", ((TextView) loader.findViewById(R.id.dmax_spots_title)).getText().toString());
        loader.dismiss();

        // The spots draw frames as long as the loader shows: hold them, so that waiting ends even if it never closes,
        // and let them pass a frame at a time while waiting, so that the dialogs' layout does not hold the reply.
        ShadowChoreographer.setPaused(true);
        server.refuse("update_pwapi_user.php", 403);
        submit(openPasswordDialog(profile), "secret1", "secret1");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SpotsProgressDialog);
        // waitForFrames lets the paused frames pass while polling, and the wait ends after 20
        // seconds if the loader never closes.
        assertTrue(Ui.waitForFrames(() -> !progress.isShowing(), 20_000));
    }
}
