/*
 * Exercises the app's sync screen end to end: each test seeds rows into the inherited server, logs
 * in through AppFlow, opens the screen from the home menu and waits for an end state, usually the
 * completion alert. Assertions then read what the sync stored through a QuotationDatabase opened
 * per test, and they also check the screen's counters, cards, snackbar and button. Because setUp
 * sets the server's page size to 1, every table seeded with two rows is fetched over two pages.
 * The seeding helpers run in a fixed order, since the rows of company A need its id.
 */
package sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.client.Client;
import app.company.Company;
import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.quotation.list.Quotation;
import app.users.UserItem;
import model.product.Product;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Ui;

/**
 * Issue 3: the sync screen, opened from the home menu after a real login of the seeded master, against
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTest {
    /**
     * The seeded master's id, shared with AppFlow so the rows added here belong to the account it
     * logs in as.
     */
    private static final String MASTER = AppFlow.MASTER;
    /**
     * Arbitrary bytes sent Base64-encoded with company A and expected back unchanged from
     * getCompanyLogo.
     */
    private static final byte[] LOGO = {1, 2, 3, 4, 5};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The id the server assigns to company A. It is null until serverCompanies runs, so the other
     * seeding helpers must come after it.
     */
    private String companyA;
    /**
     * Handle used to read what the sync stored, opened in setUp and closed in tearDown for each
     * test.
     */
    private QuotationDatabase db;

    @Before
    public void setUp() {
        db = new QuotationDatabase(context);
        // Page size 1 makes the sync follow paging: two products, for instance, arrive as two
        // one-row pages.
        server.setPageSize(1);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Companies A (with a logo) and B of the master. */
    private void serverCompanies() {
        // add returns the stored row with the id the server gave it. Only A carries a logo, its
        // show flag and a currency.
        companyA = server.add("companies", AppFlow.row("u_id", MASTER, "c_id", "GST-A", "c_name", "Alpha Traders",
                "c_addr_city", "Pune", "c_addr_country", "India", "c_currency", "INR (₹)",
                "logo", Base64.encodeToString(LOGO, Base64.NO_WRAP), "show_logo", "1")).get("id");
        server.add("companies", AppFlow.row("u_id", MASTER, "c_id", "GST-B", "c_name", "Beta Stores"));
    }

    /** For A: a sub-user with permissions, 2 products and 2 clients. */
    private void serverDataOfA() {
        // The c_id list format "{,id," is the one expected back on the stored user. The permission
        // JSON gives update status 1 and delete 0.
        server.add("accounts", AppFlow.row("mu_id", MASTER, "name", "Clerk", "mobile", "9000000002",
                "email", "clerk@shop.example", "password", "clerk123", "c_id", "{," + companyA + ",",
                "permission", "[{\"head\":\"company\",\"sub_head\":\"update\",\"status\":\"1\"},"
                        + "{\"head\":\"company\",\"sub_head\":\"delete\",\"status\":\"0\"}]"));
        server.add("products", AppFlow.row("mu_id", MASTER, "c_id", companyA, "u_id", MASTER, "p_code", "P1",
                "p_description", "Steel rod", "p_name", "rod", "p_quantity", "5", "p_price", "120", "p_measure", "KGS"));
        server.add("products", AppFlow.row("mu_id", MASTER, "c_id", companyA, "u_id", MASTER, "p_code", "P2",
                "p_description", "Paint", "p_name", "paint", "p_quantity", "2", "p_price", "300", "p_measure", "LTR"));
        server.add("clients", AppFlow.row("mu_id", MASTER, "c_id", companyA, "c_name", "Gamma Ltd", "c_taxid", "TAX-G",
                "c_email", "g@client.example", "c_mobile", "9111111111", "c_fname", "Mr G", "c_addr_line_1", "1 Main St"));
        server.add("clients", AppFlow.row("mu_id", MASTER, "c_id", companyA, "c_name", "Delta Co", "c_taxid", "TAX-D",
                "c_email", "d@client.example", "c_mobile", "9222222222", "c_fname", "Ms D", "c_addr_line_1", "2 Side St"));
    }

    /** One quotation with two lines, put straight into the server's data (no endpoint stores them). */
    private void serverQuotationOfA() {
        // A fixed id of 70 lets the item rows below point at it through quo_id, and lets the
        // assertions fetch them by that id.
        Map<String, String> q = AppFlow.row("id", "70", "mu_id", MASTER, "u_id", MASTER, "com_id", companyA,
                "com_name", "Alpha Traders", "cli_name", "Gamma Ltd", "quo_header", "QT", "quo_date", "01/02/2024",
                "quo_sr_no", "7", "quo_total", "1200");
        server.add("quotations", q);
        // With price type "123" the sync is expected to replace the server's 999 by quantity times
        // price: 5 × 120 = 600.0.
        server.add("quotation_items", AppFlow.row("quo_id", "70", "c_id", companyA, "mu_id", MASTER, "quo_p_code", "P1",
                "quo_p_description", "Steel rod", "quo_p_name", "rod", "quo_p_quty", "5", "quo_p_price", "120",
                "quo_amount", "999", "quo_measure", "KGS", "quo_price_type", "123"));
        // Any other price type keeps the server's amount; "1,000" is expected to be stored as
        // 1000.0, without the comma.
        server.add("quotation_items", AppFlow.row("quo_id", "70", "c_id", companyA, "mu_id", MASTER, "quo_p_code", "P2",
                "quo_p_description", "Paint", "quo_p_name", "paint", "quo_p_quty", "2", "quo_p_price", "300",
                "quo_amount", "1,000", "quo_measure", "LTR", "quo_price_type", "fixed"));
    }

    /** Logs in through the app's start and opens Sync from the home menu. */
    private MAppSync openSync() {
        // A fresh login on each call. Tests that change the server between login and sync use the
        // overload with their own home.
        return openSync(AppFlow.home());
    }

    private static MAppSync openSync(NQuotation home) {
        // Fails unless the menu entry started MAppSync.
        return AppFlow.openFromMenu(home, R.id.m_sync, MAppSync.class);
    }

    private static boolean waitDone() {
        // Any showing alert counts as the end of a pass. It returns false after 30 s, so callers
        // assert on it.
        return Ui.waitFor(() -> AppFlow.shownAlert() != null, 30000);
    }

    private static String dialogMessage() {
        // Throws if no alert is showing, so call it only after waitDone succeeded.
        return ((TextView) AppFlow.shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    private static String snackbar(Activity a) {
        // Null when no snackbar has been shown.
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private int units() {
        // Number of unit rows stored: five after any sync that got past units, whether or not
        // companies exist.
        return db.getUnits().size();
    }

    @Test
    public void firstSyncStoresServerDataAndOffersHome() {
        serverCompanies();
        serverDataOfA();
        serverQuotationOfA();
        MAppSync sync = openSync();

        assertTrue("done dialog", waitDone());
        assertEquals("Sync Completed, Back to home page.", dialogMessage());

        // Three permissions and five units come from the server's own data; the no-company test
        // gets the same counts.
        assertEquals(3, db.countPermissions());
        assertEquals(5, units());
        assertEquals(2, db.countCompaniesForUser(MASTER));
        // After a first sync, company A, the first one added, is the selected company.
        assertEquals(companyA, AppFlow.selectedCompany());
        assertArrayEquals(LOGO, db.getCompanyLogo(companyA));
        // The filter uses the same "{,id," list format the server stores for users.
        Company a = db.getCompanies(MASTER, "{," + companyA + ",").get(0);
        assertEquals("GST-A", a.getGstTaxNumber());
        assertEquals("Alpha Traders", a.getName());
        assertEquals("INR (₹)", a.getCurrency());

        // users with their permissions
        List<UserItem> users = db.getUsers(MASTER, "");
        assertEquals(1, users.size());
        assertEquals("{," + companyA + ",", users.get(0).getCompanyIds());
        assertEquals("clerk@shop.example", users.get(0).getEmail());
        assertEquals(1, db.getPermissionStatus(users.get(0).getLuId(), "company", "update"));
        assertEquals(0, db.getPermissionStatus(users.get(0).getLuId(), "company", "delete"));

        // products and clients, two pages each (page size 1): each field in its own column
        List<Product> products = db.getProductsForCompany(companyA);
        assertEquals(2, products.size());
        // Index 1 holds P1 because the stored list puts later rows first, as the repeat test's
        // Glue at index 0 also shows.
        Product rod = products.get(1);
        assertEquals("P1", rod.getCode());
        assertEquals("Steel rod", rod.getDescription());
        assertEquals("rod", rod.getName());
        assertEquals("5", rod.getQuantity());
        assertEquals("120", rod.getPrice());
        assertEquals("KGS", rod.getUnitMeasure());
        List<Client> clients = db.getCvsForCompany(companyA);
        assertEquals(2, clients.size());
        // Gamma, the first client added, is likewise at index 1.
        Client gamma = clients.get(1);
        assertEquals(MASTER, gamma.getMainUserId());
        assertEquals(companyA, gamma.getCompanyId());
        assertEquals("Gamma Ltd", gamma.getName());
        assertEquals("TAX-G", gamma.getGstTaxNumber());
        assertEquals("g@client.example", gamma.getEmail());
        assertEquals("9111111111", gamma.getPhone());
        assertEquals("Mr G", gamma.getAttention());
        assertEquals("1 Main St", gamma.getAddress());

        // the quotation and its lines; price type "123" recomputes the amount, another keeps the server's
        List<Quotation> quotations = db.getQuotationsForCompany(companyA);
        assertEquals(1, quotations.size());
        assertEquals("Gamma Ltd", quotations.get(0).getClientCompanyName());
        List<QuotationItem> items = db.getQuotationProducts("70");
        assertEquals(2, items.size());
        // Quotation items come back in the order they were added, unlike products and clients.
        assertEquals("600.0", items.get(0).getAmount());
        assertEquals("1000.0", items.get(1).getAmount());
        assertEquals("LTR", items.get(1).getUnitMeasure());

        // progress: every card at 100 %
        assertEquals("10/10", AppFlow.text(sync, R.id.all_count));
        assertEquals("100 %", AppFlow.text(sync, R.id.all_per));
        assertEquals(context.getString(R.string.pro_sync_prd) + " : 100 %", AppFlow.text(sync, R.id.txt_prd_sync));
        // The products card shows its own share: 2 of 2.
        assertEquals("2/2", AppFlow.text(sync, R.id.count_prd_sync));
        // The items card shows because items arrived; with no data it is GONE, as the
        // empty-company test checks.
        assertEquals(View.VISIBLE, visibility(sync, R.id.card_est_quo_prd_sync));
        // The sync button is usable again once the pass ends.
        assertTrue(sync.findViewById(R.id.btn_sync).isEnabled());

        // The positive button goes back home: the screen finishes and starts NQuotation.
        AppFlow.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(sync::isFinishing, 2000));
        Intent next = shadowOf(sync).getNextStartedActivity();
        assertEquals(NQuotation.class.getName(), next.getComponent().getClassName());
    }

    private long rows(String table) {
        // Counts a table directly, for tables the database class has no counter for.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void openingSyncAgainReplacesRowsWithoutDuplicates() {
        serverCompanies();
        serverDataOfA();
        // A full first sync and the way back home, so the second sync below runs on rows already
        // stored.
        NQuotation home = AppFlow.syncedHome();
        // Only P3 is new on the server between the two syncs.
        server.add("products", AppFlow.row("mu_id", MASTER, "c_id", companyA, "u_id", MASTER, "p_code", "P3",
                "p_description", "Glue", "p_name", "glue", "p_quantity", "1", "p_price", "40", "p_measure", "NOS"));

        openSync(home);
        assertTrue(waitDone());

        // Three, not five: the second sync replaced the two stored products and added P3.
        assertEquals(3, db.countProductsForCompany(companyA));
        assertEquals("Glue", db.getProductsForCompany(companyA).get(0).getDescription());
        assertEquals(2, db.countCvsForCompany(companyA));
        assertEquals(1, db.countUsersForCompany(MASTER));
        // The clerk's two permission rows stay two rather than doubling.
        assertEquals(2, rows("user_permission"));
        assertEquals(2, db.countCompaniesForUser(MASTER));
        assertEquals(3, db.countPermissions());
        assertEquals(5, units());
        assertEquals(companyA, AppFlow.selectedCompany());
    }

    @Test
    public void syncButtonAfterLaterRunsTheNextPassAndKeepsTheRows() {
        serverCompanies();
        serverDataOfA();
        MAppSync sync = openSync();
        assertTrue(waitDone());
        // The negative button dismisses the alert and leaves the sync screen open.
        AppFlow.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.waitFor(() -> AppFlow.shownAlert() == null, 2000));

        sync.findViewById(R.id.btn_sync).performClick();
        // The button is disabled at once while the pass runs.
        assertFalse(sync.findViewById(R.id.btn_sync).isEnabled());
        assertTrue(waitDone());

        // The second pass ends with this snackbar and keeps the counts of the first.
        assertEquals(context.getString(R.string.pro_sync_nnda_msg), snackbar(sync));
        assertEquals(2, db.countProductsForCompany(companyA));
        assertEquals(2, db.countCvsForCompany(companyA));
        assertEquals(1, db.countUsersForCompany(MASTER));
        assertEquals(2, db.countCompaniesForUser(MASTER));
        // 7/7 is 2 companies + 1 user + 2 products + 2 clients, with no quotation seeded.
        assertEquals("7/7", AppFlow.text(sync, R.id.all_count));
    }

    @Test
    public void companySyncWithTheSelectionSavedKeepsItsLogo() {
        serverCompanies();
        MAppSync sync = openSync();
        assertTrue(waitDone());
        AppFlow.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.waitFor(() -> AppFlow.shownAlert() == null, 2000));
        // A third company, with no c_id or logo, added after the first pass.
        server.add("companies", AppFlow.row("u_id", MASTER, "c_name", "Gamma Works"));

        // Calls the company sync directly rather than through the button.
        sync.syncCompanyData();
        assertTrue(waitDone());
        assertEquals(3, db.countCompaniesForUser(MASTER));
        assertEquals(companyA, AppFlow.selectedCompany());
        // A's logo and the selection survive the company refresh.
        assertArrayEquals(LOGO, db.getCompanyLogo(companyA));
    }

    @Test
    public void amountWithADottedCurrencyPrefixIsStoredAsTheOthers() {
        serverCompanies();
        serverQuotationOfA();
        // A third item whose amount carries a currency prefix with a dot. The test only checks
        // that it is stored beside the other two.
        server.add("quotation_items", AppFlow.row("quo_id", "70", "c_id", companyA, "mu_id", MASTER,
                "quo_p_name", "nails", "quo_p_quty", "1", "quo_amount", "Rs. 12.50", "quo_price_type", "fixed"));
        openSync();
        assertTrue(waitDone());
        assertEquals(3, db.getQuotationProducts("70").size());
    }

    @Test
    public void failingServerEndsEachStepAndBringsTheButtonBack() {
        serverCompanies();
        // Both endpoints answer 403, so the pass started with the screen cannot complete.
        server.refuse("comp_img.php", 403);
        server.refuse("sync_comp_data.php", 403);
        MAppSync sync = openSync();
        View button = sync.findViewById(R.id.btn_sync);
        // The button coming back marks the end of the failed pass; no alert is waited for here.
        assertTrue("images and status refused", Ui.waitFor(button::isEnabled, 30000));
        assertEquals(context.getString(R.string.pro_sync_swrong_msg), snackbar(sync));
        assertEquals(View.GONE, visibility(sync, R.id.lay_dialog));
        assertEquals(View.VISIBLE, visibility(sync, R.id.lin_main));

        // A manual pass hits the same refusals and must also re-enable the button.
        button.performClick();
        assertFalse(button.isEnabled());
        assertTrue("pass refused", Ui.waitFor(button::isEnabled, 30000));
    }

    @Test
    public void companyWithoutDataSaysSoAndHidesItsEmptyCards() {
        serverCompanies();
        MAppSync sync = openSync();
        assertTrue(waitDone());
        // Only the two companies count: 2/2.
        assertEquals("2/2", AppFlow.text(sync, R.id.all_count));
        assertEquals(View.VISIBLE, visibility(sync, R.id.card_com_sync));
        // Every card other than the companies card stays hidden when its table got no rows.
        for (int card : new int[] {R.id.card_user_sync, R.id.card_cli_sync, R.id.card_prd_sync,
                R.id.card_est_quo_sync, R.id.card_est_quo_prd_sync}) {
            assertEquals(View.GONE, visibility(sync, card));
        }
        AppFlow.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.waitFor(() -> AppFlow.shownAlert() == null, 2000));

        sync.findViewById(R.id.btn_sync).performClick();
        assertTrue(waitDone());
        // A second pass on a company with no data ends with this snackbar.
        assertEquals(context.getString(R.string.pro_sync_ndac_msg), snackbar(sync));
    }

    @Test
    public void accountWithoutCompaniesStopsAfterPermissionsAndUnits() {
        // No companies are seeded, so the master owns none on the server.
        MAppSync sync = openSync();
        // No alert is shown here; the end is five units stored and lay_dialog hidden.
        assertTrue(Ui.waitFor(() -> units() == 5 && visibility(sync, R.id.lay_dialog) == View.GONE, 30000));
        assertEquals(View.GONE, visibility(sync, R.id.lin_main));
        assertEquals(3, db.countPermissions());
        // No snackbar either, and no company gets selected.
        assertNull(snackbar(sync));
        assertEquals("", AppFlow.selectedCompany());
    }

    @Test
    public void companiesGoneFromTheServerShowNoCompanyMessage() {
        serverCompanies();
        // Login happens while the companies exist, then the server's list is emptied before the
        // sync.
        NQuotation home = AppFlow.home();
        server.rows("companies").clear();
        MAppSync sync = openSync(home);
        assertTrue(Ui.waitFor(() -> snackbar(sync) != null, 30000));
        // With no companies on the server at sync time, the app shows this snackbar and stores
        // none.
        assertEquals(context.getString(R.string.pro_sync_nca_msg), snackbar(sync));
        assertEquals(0, db.countCompaniesForUser(MASTER));
        assertEquals(View.GONE, visibility(sync, R.id.lay_dialog));
        assertEquals(View.GONE, visibility(sync, R.id.lin_main));
    }

    @Test
    public void networkErrorShowsTheOopsMessage() {
        serverCompanies();
        NQuotation home = AppFlow.home();
        // Stopping the server after login turns every sync request into a network error.
        server.stop();
        MAppSync sync = openSync(home);
        assertTrue(Ui.waitFor(() -> snackbar(sync) != null, 30000));
        assertEquals(context.getString(R.string.pro_sync_oops), snackbar(sync));
        // Nothing is stored, not even permissions.
        assertEquals(0, db.countPermissions());
        assertEquals(View.GONE, visibility(sync, R.id.lay_dialog));
        assertEquals(View.GONE, visibility(sync, R.id.lin_main));
    }

    @Test
    public void offlineNothingIsRequestedAndTheButtonStaysOff() {
        serverCompanies();
        NQuotation home = AppFlow.home();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MAppSync sync = openSync(home);
        // A fixed 1.5 s wait, since the condition is never true, gives any request time to run
        // before checking that nothing was stored.
        Ui.waitFor(() -> false, 1500);
        assertEquals(0, db.countPermissions());
        assertEquals(0, units());
        assertFalse(sync.findViewById(R.id.btn_sync).isEnabled());
        assertEquals(View.GONE, visibility(sync, R.id.lay_dialog));

        // Back from the sync screen starts home.
        sync.onBackPressed();
        assertEquals(NQuotation.class.getName(),
                shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
    }
}
