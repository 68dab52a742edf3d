/*
 * Drives the home menu's user screens as the seed master against a freshly seeded vendor server.
 * After each step it checks both the server's accounts table and the device database. Users are
 * added, listed, edited and deleted through the form and list views, with Staff supplying the
 * navigation. Permission rows are compared as one "head/sub=status" string in stored order. Two
 * tests make the server fail or hold two companies, to check what the screens show in those cases.
 */
package users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.master.user.activity.NUUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/** Issue 10, jobs from the home menu's "Users". */
@RunWith(RobolectricTestRunner.class)
public class UsersTest extends ServerTest {
    /**
     * These are the six rows of a user granted only client/vendor update, as Staff.grants writes
     * them; the edit test derives its expected value from this by swapping one status.
     */
    private static final String ALL_ZERO_BUT_CLIENT_UPDATE = "company/new=0 company/update=0 company/delete=0"
            + " client/vendor/update=1 client/vendor/delete=0 user/delete=0";

    private String companyId() {
        // After the sync the device holds one company, Alpha, whose local id is the one the server
        // records for the user.
        return Rows.query("SELECT id FROM manage_company").get(0).get("id");
    }

    @Test
    public void addStoresTheUserWithItsCompanyAndPermissionsOnServerAndDevice() {
        MUser list = Staff.users(Staff.syncedHome(server));
        String company = companyId();
        NUUser form = Staff.newUser(list);
        // A new form is titled pro_n_user; the edit form below is titled pro_u_user.
        assertEquals(form.getString(R.string.pro_n_user), form.getSupportActionBar().getTitle());
        Staff.fill(form, "Clerk", "9000000002", "clerk@shop.example", Staff.PASSWORD, Staff.PASSWORD);
        Staff.company(form, "Alpha").performClick();
        Staff.waitForMatrix();
        Staff.permission(form, "client/vendor", "update").performClick();
        MUser after = Staff.submit(form);

        Map<String, String> account = Staff.account(server, "clerk@shop.example");
        assertNotNull(account);
        // An mu_id of "1" ties the account to the seed master.
        assertEquals("1", account.get("mu_id"));
        // Company ids are stored as text that starts with "{," and ends each id with a comma, so
        // one company gives "{,<id>,".
        assertEquals("{," + company + ",", account.get("c_id"));
        // The password is stored as typed.
        assertEquals(Staff.PASSWORD, account.get("password"));
        // Only the granted entry is looked for in the permission JSON; the other five are covered
        // by the local grant check below.
        assertTrue(account.get("permission").contains("{\"head\":\"client/vendor\",\"sub_head\":\"update\",\"status\":\"1\"}"));
        List<Map<String, String>> users = Rows.query("SELECT * FROM manage_user");
        assertEquals(1, users.size());
        // The device keeps the user under the server's id, with the same master, the same company
        // list and its six permission rows.
        assertEquals(account.get("id"), users.get(0).get("id"));
        assertEquals("1", users.get(0).get("m_u_id"));
        assertEquals("{," + company + ",", users.get(0).get("u_a_company"));
        assertEquals(ALL_ZERO_BUT_CLIENT_UPDATE, Staff.grants(account.get("id")));

        RecyclerView rows = after.findViewById(R.id.user_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list the app opened after saving already shows the new user.
        assertEquals("Clerk", AppFlow.text(Rows.row(rows, 0), R.id.u_name));
    }

    @Test
    public void listShowsTheMastersUsersWithAdRowsAndHeadGrants() {
        MUser list = Staff.users(Staff.syncedHome(server));
        // Each user gets one grant and Dee two, so every head box below can be told apart.
        list = Staff.add(list, "Ann", "9000000011", "ann@shop.example", "company", "update");
        list = Staff.add(list, "Bob", "9000000012", "bob@shop.example", "client/vendor", "delete");
        list = Staff.add(list, "Cid", "9000000013", "cid@shop.example", "user", "delete");
        list = Staff.add(list, "Dee", "9000000014", "dee@shop.example", "company", "new", "user", "delete");

        RecyclerView rows = list.findViewById(R.id.user_list);
        // Four users give five rows: position 3 has view type 1, an ad row, and pushes Dee to
        // position 4, while user rows have type 0.
        assertEquals(5, rows.getAdapter().getItemCount());
        String[] names = {"Ann", "Bob", "Cid", null, "Dee"};
        // A head is ticked when any of its subs is granted: Dee's company/new and user/delete tick
        // both Company and User.
        boolean[][] heads = {{true, false, false}, {false, true, false}, {false, false, true}, null, {true, false, true}};
        for (int i = 0; i < names.length; i++) {
            assertEquals("view type of row " + i, names[i] == null ? 1 : 0, rows.getAdapter().getItemViewType(i));
            if (names[i] == null) continue;
            View row = Rows.row(rows, i);
            assertEquals(names[i], AppFlow.text(row, R.id.u_name));
            RecyclerView perms = row.findViewById(R.id.perm_list);
            String[] titles = {"Company", "Client/Vendor", "User"};
            for (int h = 0; h < 3; h++) {
                // Each user row holds its own list of three head boxes, which is read through
                // Rows.row in the same way as the outer list.
                CheckBox box = Rows.row(perms, h).findViewById(R.id.a_perm);
                assertEquals(titles[h], box.getText().toString());
                assertEquals(names[i] + " " + titles[h], heads[i][h], box.isChecked());
                // In the list the boxes only show the grants and are disabled.
                assertFalse(box.isEnabled());
            }
        }
    }

    @Test
    public void editShowsTheUserAndReplacesItsPermissions() {
        MUser list = Staff.add(Staff.users(Staff.syncedHome(server)), "Clerk", "9000000002", "clerk@shop.example",
                "client/vendor", "update");
        String id = Staff.account(server, "clerk@shop.example").get("id");

        // Editing row 0 opens the same form, now filled in from the stored user.
        Rows.row((RecyclerView) list.findViewById(R.id.user_list), 0).findViewById(R.id.lin_edit).performClick();
        NUUser form = AppFlow.open(NUUser.class);
        assertEquals(form.getString(R.string.pro_u_user), form.getSupportActionBar().getTitle());
        assertEquals("Clerk", AppFlow.text(form, R.id.et_u_name));
        assertEquals("9000000002", AppFlow.text(form, R.id.et_u_mobile));
        assertEquals("clerk@shop.example", AppFlow.text(form, R.id.et_u_email));
        assertTrue(Staff.company(form, "Alpha").isChecked());
        // Once the matrix appears, it shows the stored grants.
        Staff.waitForMatrix();
        assertTrue(Staff.permission(form, "client/vendor", "update").isChecked());
        assertFalse(Staff.permission(form, "client/vendor", "delete").isChecked());
        assertFalse(Staff.permission(form, "user", "delete").isChecked());

        // The password fields are not typed into, yet the server keeps the password.
        AppFlow.type(form, R.id.et_u_mobile, "9000000003");
        Staff.permission(form, "user", "delete").performClick();
        Staff.submit(form);

        Map<String, String> account = Staff.account(server, "clerk@shop.example");
        assertEquals("9000000003", account.get("mobile"));
        assertEquals(Staff.PASSWORD, account.get("password"));
        assertTrue(account.get("permission").contains("{\"head\":\"user\",\"sub_head\":\"delete\",\"status\":\"1\"}"));
        assertEquals("9000000003", Rows.query("SELECT u_mobile FROM manage_user WHERE id = ?", id).get(0).get("u_mobile"));
        // The user still has six rows, with only user/delete turned to 1, so the edit replaced the
        // rows instead of adding to them.
        assertEquals(ALL_ZERO_BUT_CLIENT_UPDATE.replace("user/delete=0", "user/delete=1"), Staff.grants(id));
    }

    @Test
    public void editTicksOnlyTheUsersOwnCompany() {
        String beta = AppFlow.company(server, "Beta", "India");
        // Alpha gets Beta's id with "1" appended, so the user's company list "{,<Beta id>1,"
        // contains Beta's id as text; the test still expects Beta to stay unticked.
        server.add("companies", AppFlow.row("id", beta + "1", "u_id", AppFlow.MASTER, "c_id", "GST-2",
                "c_name", "Alpha", "c_addr_city", "Pune", "c_addr_country", "India"));
        // AppFlow.syncedHome syncs both companies without the client that Staff.syncedHome adds;
        // Staff.add ticks Alpha.
        MUser list = Staff.add(Staff.users(AppFlow.syncedHome()), "Clerk", "9000000002", "clerk@shop.example",
                "client/vendor", "update");
        Rows.row((RecyclerView) list.findViewById(R.id.user_list), 0).findViewById(R.id.lin_edit).performClick();
        NUUser form = AppFlow.open(NUUser.class);
        assertTrue(Staff.company(form, "Alpha").isChecked());
        assertFalse(Staff.company(form, "Beta").isChecked());
    }

    @Test
    public void failingServerBringsDeleteAndSubmitBack() {
        MUser list = Staff.add(Staff.users(Staff.syncedHome(server)), "Clerk", "9000000002", "clerk@shop.example",
                "client/vendor", "update");
        // From here on the server answers user.php with 403, so both the delete and the edit below
        // fail.
        server.refuse("user.php", 403);
        View row = Rows.row((RecyclerView) list.findViewById(R.id.user_list), 0);
        row.findViewById(R.id.lin_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the delete has failed, the row shows its delete icon again.
        assertTrue(Ui.waitFor(() -> row.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE, 20_000));

        row.findViewById(R.id.lin_edit).performClick();
        NUUser form = AppFlow.open(NUUser.class);
        Staff.waitForMatrix();
        Staff.permission(form, "user", "delete").performClick();
        View submit = form.findViewById(R.id.btn_submit);
        submit.performClick();
        // Submit hides its button while the request runs and shows it again once the request
        // fails.
        assertEquals(View.GONE, submit.getVisibility());
        assertTrue(Ui.waitFor(() -> submit.getVisibility() == View.VISIBLE, 20_000));
    }

    @Test
    public void masterDeletesAUserAfterConfirmation() {
        MUser list = Staff.add(Staff.users(Staff.syncedHome(server)), "Clerk", "9000000002", "clerk@shop.example",
                "client/vendor", "update");
        Rows.row((RecyclerView) list.findViewById(R.id.user_list), 0).findViewById(R.id.lin_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the user after a "#".
        assertEquals("Do you want to delete #Clerk ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The local row goes once the server has answered, and the server account is gone as well.
        assertTrue(Ui.waitFor(() -> Rows.query("SELECT id FROM manage_user").isEmpty(), 30_000));
        assertNull(Staff.account(server, "clerk@shop.example"));
        // The list finishes itself after the delete, and the app starts a fresh one.
        assertTrue(list.isFinishing());
        AppFlow.open(MUser.class);
    }
}
