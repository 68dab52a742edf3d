/*
 * Checks the rules of the user screens through the app's own views, against a freshly seeded
 * vendor server: what a sub user may do with the permissions stored for it, the order of the
 * new-user form's checks, and how a server refusal or an abandoned form leaves things. It also
 * checks what the user list offers without a plan. Each test builds its state through Staff, which
 * logs the seed master in and syncs, so the server starts with the seed account as its only
 * account. Sub users log in on a phone whose app data is cleared first.
 */
package users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.cliven.activity.NUClient;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.master.user.activity.NUUser;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.access.PermissionModel;
import app.permission.PermissionStore;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/** Issue 10, job 5 and the rules and error paths of the user screens. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest extends ServerTest {
    /** The master adds Clerk (client update only) and Helper; returns the user list after them. */
    private MUser clerkAndHelper() {
        // Clerk is granted only client/vendor update and Helper only company update; Helper is
        // added from the list that Clerk's submit opened.
        MUser list = Staff.add(Staff.users(Staff.syncedHome(server)), "Clerk", "9000000002", "clerk@shop.example",
                "client/vendor", "update");
        return Staff.add(list, "Helper", "9000000004", "helper@shop.example", "company", "update");
    }

    private static View userRow(MUser list, int position) {
        // Rows.row scrolls to the position and lays the list out, so rows below the first screen
        // can be read; it fails the test if no holder is bound there.
        return Rows.row((RecyclerView) list.findViewById(R.id.user_list), position);
    }

    @Test
    public void subUserGetsItsStoredPermissionsAndTheChecksFollowThem() {
        // Only the master's setup is needed here; the rest of the test runs as Clerk.
        clerkAndHelper();
        // The server's id for Clerk is the u_id under which its local permission rows are stored.
        String clerk = Staff.account(server, "clerk@shop.example").get("id");

        NQuotation home = Staff.logInOnOwnPhone("clerk@shop.example");
        // Login alone brings Clerk's six permission rows to the cleared phone, in stored order,
        // with only client/vendor update granted.
        assertEquals("company/new=0 company/update=0 company/delete=0 client/vendor/update=1"
                + " client/vendor/delete=0 user/delete=0", Staff.grants(clerk));

        // The sync brings the company's one client, Gamma Ltd, which becomes row 0 of the client
        // list.
        home = AppFlow.sync(home);
        home.findViewById(R.id.lin_bttm_client).performClick();
        MCliVen clients = AppFlow.open(MCliVen.class);
        // The row is kept, so that the same row's delete tap can follow after the client form has
        // opened.
        View gamma = Rows.row((RecyclerView) clients.findViewById(R.id.cli_ven_list), 0);
        gamma.findViewById(R.id.lin_edit).performClick();
        // Update is granted, so Edit starts the client form.
        AppFlow.open(NUClient.class);
        // Delete is not granted, so the tap only shows the refusal toast checked below.
        gamma.findViewById(R.id.lin_delete).performClick();
        assertEquals(clients.getString(R.string.pro_cvd_pmsg), ShadowToast.getTextOfLatestToast());

        MUser list = Staff.users(home);
        RecyclerView rows = list.findViewById(R.id.user_list);
        // Clerk's list holds one row, Helper; Clerk does not list itself.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Helper", AppFlow.text(userRow(list, 0), R.id.u_name));
        // Clerk has user/delete at 0, so the tap is refused with a toast and Helper's server
        // account stays.
        userRow(list, 0).findViewById(R.id.lin_delete).performClick();
        assertEquals(list.getString(R.string.pro_ud_pmsg), ShadowToast.getTextOfLatestToast());
        assertNotNull(Staff.account(server, "helper@shop.example"));
    }

    @Test
    public void subUserGrantedUserDeleteDeletesAfterLoggingInAgain() {
        // Row 0 of the master's list is Clerk, the first user added.
        MUser list = clerkAndHelper();
        userRow(list, 0).findViewById(R.id.lin_edit).performClick();
        NUUser form = AppFlow.open(NUUser.class);
        // The matrix appears 3 s after the form opens, so the test waits for it before ticking a
        // box.
        Staff.waitForMatrix();
        // This adds user/delete to Clerk's existing client/vendor update grant.
        Staff.permission(form, "user", "delete").performClick();
        Staff.submit(form);

        // A fresh login on a cleared phone fetches Clerk's grants again, now with user/delete
        // granted.
        MUser clerkList = Staff.users(AppFlow.sync(Staff.logInOnOwnPhone("clerk@shop.example")));
        assertEquals("Helper", AppFlow.text(userRow(clerkList, 0), R.id.u_name));
        userRow(clerkList, 0).findViewById(R.id.lin_delete).performClick();
        // With the grant, delete asks for confirmation instead of showing the refusal toast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server delete is awaited first, for up to 30 s; the local row then has 5 s more to
        // go.
        assertTrue(Ui.waitFor(() -> Staff.account(server, "helper@shop.example") == null, 30_000));
        assertTrue(Ui.waitFor(() -> Rows.query("SELECT id FROM manage_user WHERE u_name = 'Helper'").isEmpty(), 5_000));
        // After the delete, the app starts the user list again.
        AppFlow.open(MUser.class);
    }

    @Test
    public void formChecksRunInOrderAndSendNothing() {
        // No company or permission is chosen yet, so both of the last checks can still fail.
        NUUser form = Staff.newUser(Staff.users(Staff.syncedHome(server)));
        Staff.waitForMatrix();
        // Each step corrects the field that the previous toast named and expects the next check's
        // toast, given by its string resource name. "1234" is refused as a mobile number while
        // "90000" passes, and "pw" and "px" differ, so only the match check fails.
        String[][] steps = {
                {"", "", "", "", "", "pro_fn_blank"},
                {"Clerk", "", "", "", "", "pro_fm_blank"},
                {"Clerk", "1234", "", "", "", "pro_im_blank"},
                {"Clerk", "90000", "", "", "", "pro_fe_blank"},
                {"Clerk", "90000", "clerk.shop.example", "", "", "pro_ie_blank"},
                {"Clerk", "90000", "clerk@shop.example", "", "", "pro_fp_blank"},
                {"Clerk", "90000", "clerk@shop.example", "pw", "", "pro_fcp_blank"},
                {"Clerk", "90000", "clerk@shop.example", "pw", "px", "pro_ip_blank"},
                {"Clerk", "90000", "clerk@shop.example", "pw", "pw", "pro_uf_acompany"},
        };
        for (String[] s : steps) {
            // fill rewrites all five fields at every step.
            Staff.fill(form, s[0], s[1], s[2], s[3], s[4]);
            form.findViewById(R.id.btn_submit).performClick();
            // getIdentifier turns the resource name into its id; an unknown name gives 0, and
            // getString then throws.
            int id = form.getResources().getIdentifier(s[5], "string", form.getPackageName());
            assertEquals(form.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // With Alpha ticked, only the missing-permission check is left.
        Staff.company(form, "Alpha").performClick();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.pro_uf_perm), ShadowToast.getTextOfLatestToast());

        // A condition that never holds makes waitFor idle the main looper for the full 500 ms,
        // giving any request time to arrive.
        Ui.waitFor(() -> false, 500);
        // Only the seed account is on the server and no screen was started, so none of the failed
        // checks sent anything.
        assertEquals(1, server.rows("accounts").size());
        assertNull(AppFlow.nextScreen());
    }

    @Test
    public void serverRefusalShowsItsMessageAndTheButtonAgain() {
        NUUser form = Staff.newUser(Staff.users(Staff.syncedHome(server)));
        // The seed account's email is reused, so every check passes on the device and only the
        // server refuses.
        Staff.fill(form, "Clerk", "9000000002", "owner@shop.example", Staff.PASSWORD, Staff.PASSWORD);
        Staff.company(form, "Alpha").performClick();
        Staff.waitForMatrix();
        Staff.permission(form, "user", "delete").performClick();
        form.findViewById(R.id.btn_submit).performClick();

        // The toast shows the server's own message.
        assertTrue(Ui.waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        // After the refusal, the form shows Submit again and hides the progress bar, and nothing
        // is stored locally or on the server.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pbar_submit).getVisibility());
        assertTrue(Rows.query("SELECT id FROM manage_user").isEmpty());
        assertEquals(1, server.rows("accounts").size());
    }

    @Test
    public void reopeningTheFormStartsWithNothingGranted() {
        NUUser form = Staff.newUser(Staff.users(Staff.syncedHome(server)));
        Staff.waitForMatrix();
        Staff.permission(form, "user", "delete").performClick();
        // The form is left with user/delete ticked and never submitted.
        form.onBackPressed();

        NUUser again = Staff.newUser(AppFlow.open(MUser.class));
        // The store must come back with all six rows at status 0, without the tick from the
        // abandoned form.
        List<PermissionModel> stored = new PermissionStore().loadList(again);
        assertEquals(6, stored.size());
        for (PermissionModel m : stored) assertEquals(m.getHead() + "/" + m.getSubHead(), "0", m.getStatus());
        Staff.waitForMatrix();
        // The matrix the new form shows agrees with the store.
        assertTrue(!Staff.permission(again, "user", "delete").isChecked());
    }

    @Test
    public void userListWithoutPlanHasNoSearchAndNoReports() {
        MUser list = Staff.users(Staff.syncedHome(server));
        // With no users and the seed master on the free plan, the list gets no adapter at all.
        assertNull(((RecyclerView) list.findViewById(R.id.user_list)).getAdapter());
        // Search is refused with a fixed toast and Reports with active_upgrade; neither starts a
        // screen.
        shadowOf(list).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search user!", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(list.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextScreen());
    }
}
