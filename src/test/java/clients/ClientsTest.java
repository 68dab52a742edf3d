/*
 * Runs the client jobs through the real screens against a test server: the list with its ad rows,
 * search, add, edit, delete, sub-user permissions, the no-company path, form errors and the
 * quotation screen's client picker. Each test seeds rows on the server with company and client,
 * pulls them to the device with sync, and opens the client tab through clients. The list helper
 * lays out the RecyclerView so rows can be read. Results are checked both in server.rows and in
 * the local manage_cv table through local, whose column names differ from the server's.
 */
package clients;

import static companies.Office.clerk;
import static companies.Office.clerkHome;
import static companies.Office.company;
import static companies.Office.db;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppFlow.MASTER;
import static testutil.AppFlow.client;
import static testutil.AppFlow.find;
import static testutil.AppFlow.home;
import static testutil.AppFlow.idle;
import static testutil.AppFlow.nextScreen;
import static testutil.AppFlow.open;
import static testutil.AppFlow.plan;
import static testutil.AppFlow.popup;
import static testutil.AppFlow.shownAlert;
import static testutil.AppFlow.sync;
import static testutil.AppFlow.text;
import static testutil.AppFlow.type;
import static testutil.Rows.row;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.cliven.activity.NUClient;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testutil.Rows;
import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/**
 * Clients (issue 8): each job from the app's start (launcher, login, the bottom bar's client tab)
 * through the real screens, against the vendor server stand-in; then the rules and error paths.
 * The company and its clients reach the device the app's way: through the server and its Sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest extends ServerTest {
    // ---- job 1: the list ----

    @Test
    public void listShowsTheCompanysClientsNewestFirstWithAdRows() {
        // Beta's two clients must not appear, which shows that the list holds only the synced
        // company's clients.
        String a = company(server, "Alpha", "Pune");
        String b = company(server, "Beta", "Mumbai");
        for (int i = 1; i <= 7; i++) {
            // Client 2 gets no contact number and Client 3 no address, so their rows can show the
            // hidden lines.
            client(server, a, "Client " + i, "", "", i == 2 ? "" : "900000000" + i, "", i == 3 ? "" : i + " Main St");
        }
        client(server, b, "Other 1", "", "", "", "", "");
        client(server, b, "Other 2", "", "", "", "", "");
        MCliVen screen = clients(sync(home()));

        // at phone size, on the free plan, the ad slot leaves room for the list: its first row is in the window
        View window = screen.getWindow().getDecorView();
        // Measuring the whole window at exactly 480x800 gives it a phone size, so the row's
        // position can be checked against the ad slot.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        View first = ((RecyclerView) screen.findViewById(R.id.cli_ven_list)).getChildAt(0);
        assertNotNull("no row laid out at 480x800", first);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // The first row has to fit fully inside the 800-pixel height.
        assertTrue("first row at " + at[1], at[1] >= 0 && at[1] + first.getHeight() <= 800);
        assertEquals("Client 7", text(first, R.id.line_1));

        // The result count leaves out the ad rows, so it shows (7) even though the adapter holds 9
        // items.
        assertEquals(screen.getString(R.string.results) + " (7)", text(window, R.id.total_item));
        RecyclerView rows = list(screen);
        // 7 clients plus 2 ad rows makes 9. Items of view type 1 are ads, and they sit after every
        // third client, at positions 3 and 7.
        assertEquals(9, rows.getAdapter().getItemCount());
        String[] shown = new String[9];
        for (int i = 0; i < 9; i++) {
            shown[i] = rows.getAdapter().getItemViewType(i) == 1 ? "ad" : text(row(rows, i), R.id.line_1);
        }
        assertArrayEquals(new String[]{"Client 7", "Client 6", "Client 5", "ad", "Client 4", "Client 3", "Client 2",
                "ad", "Client 1"}, shown);
        // The list is newest first, so position 0 is Client 7, with its address in line_2 and its
        // contact in line_3.
        View seventh = row(rows, 0);
        assertEquals("7 Main St", text(seventh, R.id.line_2));
        assertEquals("9000000007", text(seventh, R.id.line_3));
        assertEquals(View.GONE, seventh.findViewById(R.id.line_4).getVisibility());
        // Position 5 is Client 3 with no address, so line_2 is hidden; position 6 is Client 2 with
        // no contact, so line_3 is hidden.
        assertEquals(View.GONE, row(rows, 5).findViewById(R.id.line_2).getVisibility());
        assertEquals(View.GONE, row(rows, 6).findViewById(R.id.line_3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_ads).getVisibility());

        // On the free plan the report tab only shows the upgrade toast and starts no screen.
        screen.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(screen.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void searchWithoutAPlanOnlyOffersThePurchase() {
        String a = company(server, "Alpha", "Pune");
        client(server, a, "Gamma Ltd", "", "", "9111111111", "", "");
        MCliVen screen = clients(sync(home()));
        // Idling lets the options menu be built before its views are searched.
        idle(100);
        // On the free plan s_item is a plain menu item with no SearchView, and tapping it asks the
        // user to buy a plan.
        assertNull("no search box on a free plan", find(screen.getWindow().getDecorView(), SearchView.class));
        assertNotNull(screen.getWindow().getDecorView().findViewById(R.id.s_item));
        shadowOf(screen).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search Client!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOnAPaidPlanFiltersByNameOrContactNumber() {
        // The plan is set on the server before sync, so the synced session is a paid one.
        plan(server, "advance_one_year");
        String a = company(server, "Alpha", "Pune");
        client(server, a, "Gamma Ltd", "", "", "9111111111", "", "");
        client(server, a, "Delta Co", "", "", "9222222222", "", "");
        client(server, a, "Gamma Sons", "", "", "9333333333", "", "");
        MCliVen screen = clients(sync(home()));
        RecyclerView rows = list(screen);
        // A paid plan drops the ad rows, so the adapter count equals the 3 clients and the ad slot
        // is hidden.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.lin_ads).getVisibility());
        idle(100);
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        // On a paid plan a SearchView takes the place of the s_item view.
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.s_item));

        // Running only the filter step leaves the adapter count at 3. The shown list changes only
        // once the query goes through the SearchView.
        Rows.filterStepOnly(rows, "GAMMA");
        assertEquals(3, rows.getAdapter().getItemCount());
        search.setQuery("GAMMA", false);
        idle(150);
        // "GAMMA" matches both Gamma clients regardless of case. Gamma Sons comes first because
        // the list is newest first.
        assertEquals(screen.getString(R.string.results) + " (2)", text(screen.getWindow().getDecorView(), R.id.total_item));
        assertEquals("Gamma Sons", text(row(list(screen), 0), R.id.line_1));
        assertEquals("Gamma Ltd", text(row(list(screen), 1), R.id.line_1));

        // The search also matches part of a contact number: 92222 is found only in Delta Co's
        // 9222222222.
        search.setQuery("92222", false);
        idle(150);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Delta Co", text(row(list(screen), 0), R.id.line_1));
    }

    // ---- job 2: add and edit ----

    @Test
    public void addedClientIsStoredOnTheServerAndInItsOwnColumns() {
        // The company exists but has no clients yet, so the count reads (0).
        String a = company(server, "Alpha", "Pune");
        MCliVen screen = clients(sync(home()));
        assertEquals(screen.getString(R.string.results) + " (0)", text(screen.getWindow().getDecorView(), R.id.total_item));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUClient form = open(NUClient.class);
        assertEquals(form.getString(R.string.pro_n_cv), form.getSupportActionBar().getTitle().toString());
        fill(form, "Gamma Ltd", "TAX-G", "g@client.example", "9111111111", "Mr G", "1 Main St");
        form.findViewById(R.id.btn_subm).performClick();
        // Saving ends by starting the next screen, so the test waits up to 30 seconds for that
        // intent.
        assertTrue("saved", Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30_000));

        assertEquals(1, server.rows("clients").size());
        Map<String, String> onServer = server.rows("clients").get(0);
        String id = onServer.get("id");
        // Server and local columns are named differently: c_id vs com_id, c_taxid vs
        // c_gst_tax_num, c_mobile vs c_contact_no, c_fname vs c_att, c_addr_line_1 vs c_address.
        assertEquals(a, onServer.get("c_id"));
        assertEquals(MASTER, onServer.get("mu_id"));
        assertEquals("Gamma Ltd", onServer.get("c_name"));
        assertEquals("TAX-G", onServer.get("c_taxid"));
        assertEquals("g@client.example", onServer.get("c_email"));
        assertEquals("9111111111", onServer.get("c_mobile"));
        assertEquals("Mr G", onServer.get("c_fname"));
        assertEquals("1 Main St", onServer.get("c_addr_line_1"));

        // The local row is stored under the id the server gave the client.
        assertEquals(MASTER, local(id, "m_u_id"));
        assertEquals(a, local(id, "com_id"));
        assertEquals("Gamma Ltd", local(id, "c_name"));
        assertEquals("TAX-G", local(id, "c_gst_tax_num"));
        assertEquals("g@client.example", local(id, "c_email"));
        assertEquals("9111111111", local(id, "c_contact_no"));
        assertEquals("Mr G", local(id, "c_att"));
        assertEquals("1 Main St", local(id, "c_address"));

        // Opens the list that the save started, which must now show the new client at the top.
        MCliVen shown = open(MCliVen.class);
        View first = row(list(shown), 0);
        assertEquals("Gamma Ltd", text(first, R.id.line_1));
        assertEquals("1 Main St", text(first, R.id.line_2));
        assertEquals("9111111111", text(first, R.id.line_3));
    }

    @Test
    public void editShowsTheStoredValuesAndSavesTheChange() {
        String a = company(server, "Alpha", "Pune");
        // client returns the server id, which the edit intent must carry.
        String id = client(server, a, "Gamma Ltd", "TAX-G", "g@client.example", "9111111111", "Mr G", "1 Main St");
        MCliVen screen = clients(sync(home()));
        row(list(screen), 0).findViewById(R.id.lin_edit).performClick();
        // The edit screen receives the client id under the extra lcvId.
        assertEquals(id, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("lcvId"));
        NUClient form = open(NUClient.class);
        // Edit uses the pro_u_cv title, where a new client uses pro_n_cv.
        assertEquals(form.getString(R.string.pro_u_cv), form.getSupportActionBar().getTitle().toString());
        View v = form.getWindow().getDecorView();
        assertEquals("Gamma Ltd", text(v, R.id.ed_name));
        assertEquals("TAX-G", text(v, R.id.ed_tax_no));
        assertEquals("g@client.example", text(v, R.id.ed_email));
        assertEquals("9111111111", text(v, R.id.ed_c_no));
        assertEquals("Mr G", text(v, R.id.ed_att));
        assertEquals("1 Main St", text(v, R.id.ed_addr));

        type(form, R.id.ed_addr, "9 New Rd");
        form.findViewById(R.id.btn_subm).performClick();
        // The local address changes only after the server call returns, so the test waits on the
        // local row.
        assertTrue("saved", Ui.waitFor(() -> "9 New Rd".equals(local(id, "c_address")), 30_000));
        assertEquals("9 New Rd", server.rows("clients").get(0).get("c_addr_line_1"));
        // Untouched fields keep their values, and the company still has one client, so the save
        // updated the row rather than adding one.
        assertEquals("Mr G", local(id, "c_att"));
        assertEquals(1, db().getCvsForCompany(a).size());
        MCliVen shown = open(MCliVen.class);
        assertEquals("9 New Rd", text(row(list(shown), 0), R.id.line_2));
    }

    // ---- job 3: delete ----

    @Test
    public void deleteAsksFirstAndRemovesTheClientEverywhere() {
        String a = company(server, "Alpha", "Pune");
        String gone = client(server, a, "Gamma Ltd", "", "", "", "", "");
        String kept = client(server, a, "Delta Co", "", "", "", "", "");
        MCliVen screen = clients(sync(home()));
        // Newest first puts Delta Co at position 0 and Gamma Ltd at position 1.
        View gamma = row(list(screen), 1);
        assertEquals("Gamma Ltd", text(gamma, R.id.line_1));

        gamma.findViewById(R.id.lin_delete).performClick();
        // The confirmation names the client after a # sign.
        assertEquals("Do you want to delete #Gamma Ltd ?",
                ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString());
        // Cancelling must leave both server rows in place; idling lets any call that was wrongly
        // started finish first.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(2, server.rows("clients").size());

        // The same row view is tapped again, so the delete button still works after a cancel.
        gamma.findViewById(R.id.lin_delete).performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the local row is gone, then checks that only Delta Co is left on
        // the server.
        assertTrue("deleted", Ui.waitFor(() -> local(gone, "c_name") == null, 30_000));
        assertEquals(1, server.rows("clients").size());
        assertEquals(kept, server.rows("clients").get(0).get("id"));
        MCliVen shown = open(MCliVen.class);
        assertEquals(1, list(shown).getAdapter().getItemCount());
        assertEquals("Delta Co", text(row(list(shown), 0), R.id.line_1));
    }

    @Test
    public void subUserWithoutClientPermissionsCanNeitherEditNorDelete() {
        String a = company(server, "Alpha", "Pune");
        client(server, a, "Gamma Ltd", "", "", "", "", "");
        // The clerk is given company a and client/vendor update and delete entries with status 0.
        clerk(server, "{," + a + ",", "[{\"head\":\"client/vendor\",\"sub_head\":\"update\",\"status\":\"0\"},"
                + "{\"head\":\"client/vendor\",\"sub_head\":\"delete\",\"status\":\"0\"}]");
        MCliVen screen = clients(sync(clerkHome()));
        View gamma = row(list(screen), 0);
        gamma.findViewById(R.id.lin_edit).performClick();
        // Edit is refused with the pro_cve_pmsg toast and no screen starts.
        assertEquals(screen.getString(R.string.pro_cve_pmsg), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        gamma.findViewById(R.id.lin_delete).performClick();
        assertEquals(screen.getString(R.string.pro_cvd_pmsg), ShadowToast.getTextOfLatestToast());
        // Delete is refused with the pro_cvd_pmsg toast, before any confirmation is shown.
        assertNull(shownAlert());
        idle(0);
        assertEquals(1, server.rows("clients").size());
    }

    @Test
    public void subUserWithClientPermissionsMayEditAndDelete() {
        String a = company(server, "Alpha", "Pune");
        String id = client(server, a, "Gamma Ltd", "", "", "", "", "");
        // The same entries with status 1 let the clerk edit and delete.
        clerk(server, "{," + a + ",", "[{\"head\":\"client/vendor\",\"sub_head\":\"update\",\"status\":\"1\"},"
                + "{\"head\":\"client/vendor\",\"sub_head\":\"delete\",\"status\":\"1\"}]");
        MCliVen screen = clients(sync(clerkHome()));
        View gamma = row(list(screen), 0);
        gamma.findViewById(R.id.lin_edit).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NUClient.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("lcvId"));
        gamma.findViewById(R.id.lin_delete).performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An allowed delete must clear both the server row and the local row.
        assertTrue("deleted", Ui.waitFor(() -> server.rows("clients").isEmpty() && local(id, "c_name") == null, 30_000));
    }

    // ---- job 4: no company selected ----

    @Test
    public void withoutACompanyNewClientLeadsToTheCompanyForm() {
        // No company is on the server and home is not synced, so the device has no company.
        MCliVen screen = clients(home());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        assertEquals("Please add a company to access all the functionality of the application.",
                ShadowToast.getTextOfLatestToast());
        NUCompany form = open(NUCompany.class);
        // The company form reached this way hides its logo section.
        assertEquals(View.GONE, form.findViewById(R.id.lin_logo).getVisibility());
    }

    // ---- rules and error paths of the form ----

    @Test
    public void blankNameIsRefusedBeforeAnyCall() {
        company(server, "Alpha", "Pune");
        MCliVen screen = clients(sync(home()));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUClient form = open(NUClient.class);
        // A name of spaces only is refused as blank.
        fill(form, "  ", "TAX-G", "", "9111111111", "", "");
        form.findViewById(R.id.btn_subm).performClick();
        assertEquals(form.getString(R.string.pro_cv_fcvn_blank), ShadowToast.getTextOfLatestToast());
        // The submit button stays visible, and after idling the server still has no clients and no
        // screen starts, so the refusal comes before any network call.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_subm).getVisibility());
        idle(0);
        assertTrue(server.rows("clients").isEmpty());
        assertNull(nextScreen());
    }

    @Test
    public void serverRefusalShowsItsMessageAndStoresNothing() {
        String a = company(server, "Alpha", "Pune");
        client(server, a, "Gamma Ltd", "", "", "", "", "");
        MCliVen screen = clients(sync(home()));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUClient form = open(NUClient.class);
        // The name differs only in case from the existing client, and the server's "Client already
        // exists" message is shown.
        fill(form, "gamma ltd", "", "", "", "", "");
        form.findViewById(R.id.btn_subm).performClick();
        assertTrue(Ui.waitFor(() -> "Client already exists".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        // After a refusal the submit button comes back, the progress bar is hidden, and neither
        // the server nor the local table gains a row.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_subm).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pbar_subm).getVisibility());
        assertEquals(1, server.rows("clients").size());
        assertEquals(1, db().getCvsForCompany(a).size());
        assertNull(nextScreen());
    }

    @Test
    public void unreachableServerGivesTheConnectionMessage() {
        company(server, "Alpha", "Pune");
        MCliVen screen = clients(sync(home()));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUClient form = open(NUClient.class);
        fill(form, "Gamma Ltd", "", "", "", "", "");
        // Stopping the server after the form is filled makes only the save call fail.
        server.stop();
        form.findViewById(R.id.btn_subm).performClick();
        // A failed connection shows the conn_data message and gives the submit button back.
        assertTrue(Ui.waitFor(() -> form.getString(R.string.conn_data).equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_subm).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pbar_subm).getVisibility());
        assertNull(nextScreen());
    }

    @Test
    public void failingServerEndsTheDeleteAndTheSave() {
        String a = company(server, "Alpha", "Pune");
        client(server, a, "Gamma Ltd", "", "", "", "", "");
        MCliVen screen = clients(sync(home()));
        // Both the delete call and the save call get a 403.
        server.refuse("delete_api.php", 403);
        server.refuse("add_client.php", 403);
        View gamma = row(list(screen), 0);
        gamma.findViewById(R.id.lin_delete).performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A failed delete ends with the delete icon shown again on the row.
        assertTrue("delete ended", Ui.waitFor(() -> gamma.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE, 20_000));

        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUClient form = open(NUClient.class);
        fill(form, "Delta Co", "", "", "", "", "");
        form.findViewById(R.id.btn_subm).performClick();
        // A save refused with 403 shows the same conn_data message as an unreachable server.
        assertTrue("save ended", Ui.waitFor(() -> form.getString(R.string.conn_data).equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_subm).getVisibility());
    }

    // ---- the client picker of the quotation screen ----

    @Test
    public void pickerListsTheTenNewestAndSearchesAllClients() {
        String a = company(server, "Alpha", "Pune");
        // Clients 1 to 12 get contacts 9000000011 to 9000000022, so Client 12 has 9000000022 and
        // Client 11 has 9000000021.
        for (int i = 1; i <= 12; i++) {
            client(server, a, "Client " + i, "TAX-" + i, "c" + i + "@client.example", "90000000" + (10 + i),
                    "Att " + i, i + " Main St");
        }
        NQuotation home = sync(home());
        home.findViewById(R.id.select_client).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RecyclerView recent = content.findViewById(R.id.last_client_list);
        RecyclerView all = content.findViewById(R.id.all_client_list);
        // The recent list holds only the 10 newest clients, Client 12 first, and the count reads
        // (10).
        assertEquals(10, recent.getAdapter().getItemCount());
        assertEquals("Client 12", text(row(recent, 0), R.id.line_1));
        assertEquals("9000000022", text(row(recent, 0), R.id.line_2));
        assertEquals(home.getString(R.string.results) + " (10)", text(content, R.id.total_item));

        // "client 1" matches Client 1, 10, 11 and 12 among all 12 clients, so the all-clients list
        // shows 4 rows, newest first, with Client 11 at position 1.
        type(content, R.id.search_item, "client 1");
        assertTrue(Ui.waitFor(() -> all.getAdapter().getItemCount() == 4, 5_000));
        // While searching, the recent list is hidden and the all-clients list is shown.
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals(View.VISIBLE, all.getVisibility());
        View eleven = row(all, 1);
        assertEquals("Client 11", text(eleven, R.id.line_1));
        eleven.performClick();

        // Picking a client closes the popup and fills every client field of the quotation with
        // that client's values.
        assertFalse(popup.isShowing());
        View v = home.getWindow().getDecorView();
        assertEquals("Client 11", text(v, R.id.cli_com_name));
        assertEquals("TAX-11", text(v, R.id.cli_gst_tax_no));
        assertEquals("c11@client.example", text(v, R.id.cli_email));
        assertEquals("Att 11", text(v, R.id.cli_att));
        assertEquals("9000000021", text(v, R.id.cli_contact_no));
        assertEquals("11 Main St", text(v, R.id.cli_address));
    }

    // ---- helpers ----

    /** The bottom bar's client tab. */
    private static MCliVen clients(Activity screen) {
        // Taps the client tab in the bottom bar and opens the screen it started.
        screen.findViewById(R.id.lin_bttm_client).performClick();
        return open(MCliVen.class);
    }

    private static RecyclerView list(MCliVen screen) {
        RecyclerView list = screen.findViewById(R.id.cli_ven_list);
        // The list is laid out so its rows exist before they are read.
        Session.layOut(list);
        return list;
    }

    private static void fill(NUClient form, String name, String taxNo, String email, String contactNo,
                             String attention, String address) {
        // Every field is typed, even the empty ones, so each test sets the whole form.
        type(form, R.id.ed_name, name);
        type(form, R.id.ed_tax_no, taxNo);
        type(form, R.id.ed_email, email);
        type(form, R.id.ed_c_no, contactNo);
        type(form, R.id.ed_att, attention);
        type(form, R.id.ed_addr, address);
    }

    /** One column of the local client row with this id, null when there is no such row. */
    private static String local(String id, String column) {
        // Reads the local manage_cv row by id; the cursor is closed in finally whether or not a
        // row was found.
        Cursor c = db().getWritableDatabase().rawQuery("SELECT * FROM manage_cv WHERE id = ?", new String[]{id});
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            c.close();
        }
    }
}
