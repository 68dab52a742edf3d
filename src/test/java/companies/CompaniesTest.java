/*
 * Drives the company screens end to end under Robolectric, the way a user would. Each test first
 * seeds the inherited `server` with companies, products, clients, quotations or a sub-user account
 * through the Office and AppFlow helpers. It then opens the home screen, walks the menus and taps,
 * and checks the server rows, the local manage_company table and the selected company. Tests that
 * need a paid plan call plan(server, "advance_one_year") before opening home. Saves, uploads and
 * downloads finish asynchronously, so results are polled with Ui.waitFor and a timeout. The
 * private helpers at the end reduce server rows and local lists to id sets, so lists are compared
 * without regard to order.
 */
package companies;

import static companies.Office.addCompany;
import static companies.Office.clerk;
import static companies.Office.clerkHome;
import static companies.Office.companies;
import static companies.Office.company;
import static companies.Office.db;
import static companies.Office.list;
import static companies.Office.local;
import static companies.Office.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppFlow.MASTER;
import static testutil.AppFlow.home;
import static testutil.AppFlow.nextScreen;
import static testutil.AppFlow.open;
import static testutil.AppFlow.plan;
import static testutil.AppFlow.selectedCompany;
import static testutil.AppFlow.shownAlert;
import static testutil.AppFlow.sync;
import static testutil.AppFlow.text;
import static testutil.AppFlow.type;
import static testutil.Rows.row;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.subscription.activity.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapter.ClientSelectListener;
import app.client.Client;
import app.company.JsonResponse;
import app.database.QuotationDatabase;
import app.ui.CompanyClientActivity;
import model.product.Product;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/**
 * Companies (issue 7): each job from the app's start (launcher, login, home menu "Companies")
 * through the real screens, against the vendor server stand-in; then the gates and permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest extends ServerTest {
    // ---- job 1: add a company ----

    @Test
    public void firstCompanyIsSavedOnTheServerAndSelected() {
        // Starts as the master on a server with no companies, which is why exactly one server row
        // is expected after the save.
        NQuotation home = home();
        MCompany screen = companies(home);
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        assertEquals(View.GONE, form.findViewById(R.id.lin_logo).getVisibility());
        // fill types fixed values into every field except name, tax and city, so the local asserts
        // below expect "12 Market Rd", "Old Town", "411001" and the rest verbatim.
        Office.fill(form, "Alpha Traders", "27AAAPA1234A1Z5", "Pune");
        // The country field is not typed; it is set only through the picker popup, after "ind"
        // narrows the list enough to find India.
        Office.pickCountry(form, "ind", "India");
        assertEquals("India", text(form.getWindow().getDecorView(), R.id.et_country));
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only once the save round trip completes, so isFinishing is polled for
        // up to 30 seconds.
        assertTrue("saved", Ui.waitFor(form::isFinishing, 30_000));

        assertEquals(1, server.rows("companies").size());
        Map<String, String> onServer = server.rows("companies").get(0);
        String id = onServer.get("id");
        assertEquals(MASTER, onServer.get("u_id"));
        assertEquals("Alpha Traders", onServer.get("c_name"));
        assertEquals("27AAAPA1234A1Z5", onServer.get("c_id"));
        assertEquals("India", onServer.get("c_addr_country"));
        assertEquals("Prices include tax", onServer.get("notes"));

        assertEquals("Alpha Traders", local(id, "c_name"));
        assertEquals("27AAAPA1234A1Z5", local(id, "c_gst_tax_num"));
        assertEquals("12 Market Rd", local(id, "c_addr_line_1"));
        assertEquals("Old Town", local(id, "c_addr_ine_2"));
        assertEquals("Shivaji Nagar", local(id, "c_addr_locality"));
        assertEquals("Pune", local(id, "c_addr_city"));
        assertEquals("MH", local(id, "c_addr_state"));
        assertEquals("411001", local(id, "c_addr_zipcode"));
        assertEquals("India", local(id, "c_addr_country"));
        assertEquals("shop@example.com", local(id, "c_email"));
        assertEquals("9000000010", local(id, "c_mobile"));
        assertEquals("shop.example", local(id, "c_website"));
        assertEquals("INR", local(id, "c_currency"));
        assertEquals("Prices include tax", local(id, "c_tc"));
        // Saving the first company also makes it the selected one.
        assertEquals(id, selectedCompany());

        // The save reopens the company list, so open builds that started MCompany rather than a
        // fresh one.
        MCompany reloaded = open(MCompany.class);
        View first = row(list(reloaded), 0);
        assertEquals("Alpha Traders", text(first, R.id.address_line_1));
        assertEquals(reloaded.getString(R.string.pro_common_gst) + " 27AAAPA1234A1Z5", text(first, R.id.address_line_2));
        assertEquals("Pune, MH - 411001", text(first, R.id.address_line_4));
    }

    @Test
    public void secondCompanyOnTheFreePlanAsksForTheSubscription() {
        NQuotation home = home();
        // One company is allowed on the free plan, so this add succeeds through the form.
        String first = addCompany(server, home, "Alpha Traders", "27AAAPA1234A1Z5");
        MCompany screen = companies(home);
        shadowOf(screen).clickMenuItem(R.id.n_item);
        // With one company already on the free plan, "new" shows pro_cu_pmsg and goes to
        // Subscription instead of opening the form.
        assertEquals(screen.getString(R.string.pro_cu_pmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(Subscription.class.getName(), nextScreen());
        assertEquals(1, server.rows("companies").size());
        // The refused add leaves the server count at one and the selection unchanged.
        assertEquals(first, selectedCompany());
    }

    @Test
    public void secondCompanyOnAPaidPlanKeepsTheFirstSelected() {
        // The plan is set on the server before home starts, so the paid plan is already known when
        // the menus are used.
        plan(server, "advance_one_year");
        NQuotation home = home();
        String first = addCompany(server, home, "Alpha Traders", "27AAAPA1234A1Z5");
        String second = addCompany(server, home, "Beta Stores", "");
        assertEquals(2, server.rows("companies").size());
        assertEquals("Beta Stores", local(second, "c_name"));
        // Only the first company is selected automatically; adding a second leaves that selection
        // in place.
        assertEquals(first, selectedCompany());
        RecyclerView rows = list(companies(home));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void companyLimitOfTheFreePlanHolds() {
        // Both companies are put straight on the server, past the add gate, and reach the device
        // only through the home menu's Sync.
        company(server, "Alpha Traders", "Pune");
        company(server, "Beta Stores", "Mumbai");
        MCompany screen = companies(sync(home()));
        assertEquals(2, list(screen).getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        assertEquals(screen.getString(R.string.pro_tm_pmsg), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void nameIsRequiredAndADuplicateNameIsRefused() {
        company(server, "Alpha Traders", "Pune");
        MCompany screen = companies(home());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        // An empty name is refused locally with the e_name toast, and no company is sent.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.e_name), ShadowToast.getTextOfLatestToast());

        // "alpha traders" differs from the server's "Alpha Traders" only in case and is still
        // refused as a duplicate, once the reply arrives.
        Office.fill(form, "alpha traders", "", "Pune");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(Ui.waitFor(() -> "Sorry ! Already added!".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        // After the refusal the submit button is back and its progress bar hidden, so the form can
        // be corrected and sent again.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pbar_submit).getVisibility());
        assertEquals(1, server.rows("companies").size());
        // Nothing was stored on the device and no company is selected, so the selection reads as
        // an empty string.
        assertEquals(0, db().countCompaniesForUser(MASTER));
        assertEquals("", selectedCompany());
    }

    // ---- job 3: the company list ----

    @Test
    public void listOnTheFreePlanPutsAnAdRowBeforeTheFourthCompany() {
        for (String name : new String[]{"Alpha", "Beta", "Gamma", "Delta"}) company(server, name, "Pune");
        MCompany screen = companies(sync(home()));
        RecyclerView rows = list(screen);
        // Four companies give five items: the ad row takes position 3, between the third and
        // fourth company.
        assertEquals(5, rows.getAdapter().getItemCount());
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) {
            View r = row(rows, i);
            // View type 1 marks the ad row; every other row shows the company name in
            // address_line_1.
            shown[i] = rows.getAdapter().getItemViewType(i) == 1 ? "ad" : text(r, R.id.address_line_1);
        }
        assertArrayEquals(new String[]{"Alpha", "Beta", "Gamma", "ad", "Delta"}, shown);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_ads).getVisibility());

        // On the free plan the bottom report button only toasts active_upgrade and starts no
        // screen.
        screen.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(screen.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void listOnAPaidPlanHasNoAds() {
        plan(server, "advance_one_year");
        for (String name : new String[]{"Alpha", "Beta", "Gamma", "Delta"}) company(server, name, "Pune");
        MCompany screen = companies(sync(home()));
        RecyclerView rows = list(screen);
        // On a paid plan the four companies are the only items, and every one has view type 0.
        assertEquals(4, rows.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) assertEquals(0, rows.getAdapter().getItemViewType(i));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_ads).getVisibility());
    }

    @Test
    public void switchSelectsTheCompanyAndDownloadsItsData() {
        plan(server, "advance_one_year");
        // With a page size of 1, each company's two products and two clients take two pages each,
        // so the switch must follow the paging to get every row.
        server.setPageSize(1);
        String a = company(server, "Alpha", "Pune");
        String b = company(server, "Beta", "Mumbai");
        for (String c : new String[]{a, b}) {
            for (int i = 1; i <= 2; i++) {
                AppFlow.product(server, c, "P" + i, "Product " + i + " of " + c, "d", "10", "PCS");
                AppFlow.client(server, c, "Client " + i + " of " + c);
            }
        }
        MCompany screen = companies(sync(home()));
        // After Sync the first company, Alpha, is the selected one.
        assertEquals(a, selectedCompany());
        RecyclerView rows = list(screen);
        // The switch is driven with touch events through Office.tap, not performClick; tap also
        // idles the main looper for a second so the switch's animation finishes.
        tap(row(rows, 1).findViewById(R.id.com_switch));
        assertEquals(b, selectedCompany());
        // After downloading, the switch starts the company list again; the test waits until that
        // start is queued.
        assertTrue("list reloaded", Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null, 30_000));
        assertEquals(MCompany.class.getName(), nextScreen());

        QuotationDatabase db = db();
        // The device must hold exactly Beta's server product and client ids, no more and no fewer,
        // compared as sets.
        assertEquals(ids("products", b), productIds(db.getProductsForCompany(b)));
        assertEquals(ids("clients", b), clientIds(db.getCvsForCompany(b)));
        // Switching clears the products and clients of the company that was selected before.
        assertEquals(0, db.countProductsForCompany(a));
        assertEquals(0, db.countCvsForCompany(a));
    }

    @Test
    public void switchOnTheFreePlanReachesOnlyTheFirstRow() {
        String a = company(server, "Alpha", "Pune");
        company(server, "Beta", "Mumbai");
        MCompany screen = companies(sync(home()));
        // On the free plan only the first row may be switched to; row 1 leads to the Subscription
        // prompt instead.
        tap(row(list(screen), 1).findViewById(R.id.com_switch));
        assertEquals(screen.getString(R.string.pro_cu_pmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(Subscription.class.getName(), nextScreen());
        // The refused switch keeps Alpha selected.
        assertEquals(a, selectedCompany());
    }

    @Test
    public void deleteOfTheSelectedCompanySelectsTheOther() {
        plan(server, "advance_one_year");
        NQuotation home = home();
        String beta = addCompany(server, home, "Beta Stores", "");
        String alpha = addCompany(server, home, "Alpha Traders", "");
        // Beta was added first, so it stays selected after Alpha is added.
        assertEquals(beta, selectedCompany());
        MCompany screen = companies(home);
        View first = row(list(screen), 0);
        assertEquals("Beta Stores", text(first, R.id.address_line_1));

        first.findViewById(R.id.lin_delete).performClick();
        TextView message = shownAlert().findViewById(android.R.id.message);
        // The confirmation names the company as "#" plus its name, e.g. "#Beta Stores".
        assertEquals("Do you want to delete #Beta Stores ?", message.getText().toString());
        // Cancelling deletes nothing: the server still holds both rows.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, server.rows("companies").size());

        first.findViewById(R.id.lin_delete).performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes asynchronously; it is done once the local row is gone.
        assertTrue("deleted", Ui.waitFor(() -> local(beta, "c_name") == null, 30_000));
        assertEquals(1, server.rows("companies").size());
        assertEquals(alpha, server.rows("companies").get(0).get("id"));
        assertEquals("", selectedCompany());

        MCompany reloaded = open(MCompany.class);
        RecyclerView rows = list(reloaded);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Alpha Traders", text(row(rows, 0), R.id.address_line_1));
        assertEquals(alpha, selectedCompany());
    }

    @Test
    public void recycledRowShowsOnlyTheLinesOfItsCompany() {
        company(server, "Alpha", "Pune");
        // This company carries only u_id and c_name, so every address line of its row has nothing
        // to show.
        server.add("companies", AppFlow.row("u_id", MASTER, "c_name", "Beta"));
        RecyclerView rows = list(companies(sync(home())));
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        // Alpha's bound holder, with all address lines filled and highlighted as selected, is
        // rebound to Beta. Binding must therefore hide each line Beta lacks and drop the selected
        // background rather than keep Alpha's.
        rows.getAdapter().bindViewHolder(holder, 1);
        assertEquals("Beta", text(holder.itemView, R.id.address_line_1));
        for (int line : new int[]{R.id.address_line_2, R.id.address_line_3, R.id.address_line_4, R.id.address_line_5}) {
            assertEquals(View.GONE, holder.itemView.findViewById(line).getVisibility());
        }
        assertNull("not highlighted as selected", holder.itemView.findViewById(R.id.lin_com_switch).getBackground());
    }

    @Test
    public void refusedDeleteBringsTheBinBackAndKeepsTheCompany() {
        String a = company(server, "Alpha", "Pune");
        MCompany screen = companies(sync(home()));
        // The refusal is set after the list is shown, so only the delete request gets the 403.
        server.refuse("delete_api.php", 403);
        View first = row(list(screen), 0);
        first.findViewById(R.id.lin_delete).performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On a refused delete the bin icon comes back and its progress bar is hidden, and the
        // local row is kept.
        assertTrue(Ui.waitFor(() -> first.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE, 20_000));
        assertEquals(View.GONE, first.findViewById(R.id.pbar_delete).getVisibility());
        assertEquals("Alpha", local(a, "c_name"));
    }

    // ---- company from the user's last quotation on the server; the reply parser ----

    @Test
    public void companyOfTheLastQuotationReportsADuplicateAndARefusal() {
        // The user's last quotation on the server names Kappa Works, a company the server already
        // holds. loadCompany therefore meets a duplicate reply.
        company(server, "Kappa Works", "Pune");
        server.add("quotations", AppFlow.row("u_id", MASTER, "com_name", "Kappa Works"));
        NQuotation home = home();
        List<String> reported = new ArrayList<>();
        ClientSelectListener listener = new ClientSelectListener() {
            public void onCompanySelected(String id) {
                reported.add(id);
            }

            // Only company callbacks matter here; client callbacks are ignored.
            public void onClientSelected(String n, String t, String e, String a, String c, String d) {
            }
        };
        new CompanyClientActivity(home, listener).loadCompany();
        // loadCompany works asynchronously, so the test waits for the listener's first call.
        assertTrue("duplicate reported", Ui.waitFor(() -> reported.size() == 1, 20_000));
        // The second attempt is refused outright by the quotation endpoint.
        server.refuse("manage_quotation.php", 403);
        new CompanyClientActivity(home, listener).loadCompany();
        assertTrue("refusal reported", Ui.waitFor(() -> reported.size() == 2, 20_000));
        // Both the duplicate and the refusal report an empty id, and no company is added on the
        // server.
        assertEquals(Arrays.asList("", ""), reported);
        assertEquals(1, server.rows("companies").size());
    }

    @Test
    public void eachReplyParsesItsOwnText() {
        // Each JsonResponse parses its own text, so two replies never share a value.
        JsonResponse first = new JsonResponse("{\"msg\":\"first\"}");
        JsonResponse second = new JsonResponse("{\"msg\":\"second\"}");
        assertEquals("first", first.parse().optString("msg"));
        assertEquals("second", second.parse().optString("msg"));
        // Text that is not JSON parses to an object without msg, and nothing from an earlier reply
        // shows through.
        assertFalse("no earlier reply", new JsonResponse("connection failed").parse().has("msg"));
    }

    // ---- job 2: edit a company, its logo, its country ----

    @Test
    public void editShowsTheStoredFieldsAndSavesTheChange() {
        // Office.company seeds fixed fields, tax "TAX-" plus the name, "1 Main St", "MH" and so
        // on, which the form fields below must show.
        String a = company(server, "Alpha", "Pune");
        MCompany screen = companies(sync(home()));
        row(list(screen), 0).findViewById(R.id.lin_edit).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The edit screen receives the company's id in the "cId" extra.
        assertEquals(a, intent.getStringExtra("cId"));
        NUCompany form = open(NUCompany.class);
        View v = form.getWindow().getDecorView();
        assertEquals("Alpha", text(v, R.id.et_name));
        assertEquals("TAX-Alpha", text(v, R.id.et_tax));
        assertEquals("1 Main St", text(v, R.id.et_addr_1));
        assertEquals("Block B", text(v, R.id.et_addr_2));
        assertEquals("Centre", text(v, R.id.et_locality));
        assertEquals("Pune", text(v, R.id.et_city));
        assertEquals("MH", text(v, R.id.et_state));
        assertEquals("411001", text(v, R.id.et_zip));
        assertEquals("India", text(v, R.id.et_country));
        assertEquals("9000000009", text(v, R.id.et_mobile));
        assertEquals("INR", text(v, R.id.et_currency));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_logo).getVisibility());

        // The local row changes as soon as submit is clicked, with no waiting, and the row count
        // stays at one, so the edit updates in place.
        type(form, R.id.et_city, "Nashik");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Nashik", local(a, "c_addr_city"));
        assertEquals("Alpha", local(a, "c_name"));
        assertEquals(1, db().countCompaniesForUser(MASTER));
        MCompany reloaded = open(MCompany.class);
        assertEquals("Nashik, MH - 411001", text(row(list(reloaded), 0), R.id.address_line_4));
    }

    /**
     * Fixed PNG bytes: pickLogo writes them to the picked file, and they must come back byte for
     * byte from the server and the local database.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Companies -> the first row's pencil -> logo button -> a PNG file picked: the upload starts. */
    private static NUCompany pickLogo() throws IOException {
        MCompany screen = companies(sync(home()));
        row(list(screen), 0).findViewById(R.id.lin_edit).performClick();
        NUCompany form = open(NUCompany.class);
        form.findViewById(R.id.btn_logo).performClick();
        // The logo button asks for any image with ACTION_GET_CONTENT; the test answers that
        // request itself.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The bytes go into the app's cache directory so that a file Uri can be returned as the
        // picked image.
        File file = new File(form.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        // Delivering RESULT_OK with the file's Uri is what starts the upload.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return form;
    }

    @Test
    public void logoIsUploadedAndTheServersCopyStored() throws IOException {
        String a = company(server, "Alpha", "Pune");
        NUCompany form = pickLogo();
        // The upload is done once the local database holds a logo for the company.
        assertTrue("uploaded", Ui.waitFor(() -> db().getCompanyLogo(a) != null, 30_000));

        Map<String, String> onServer = server.rows("companies").get(0);
        // The server keeps the logo base64-encoded; decoding it must give the original bytes, with
        // show_logo set to "1".
        assertArrayEquals(PNG, Base64.getDecoder().decode(onServer.get("logo")));
        assertEquals("1", onServer.get("show_logo"));
        // The device stores the same bytes and sets c_logo_show to "1".
        assertArrayEquals(PNG, db().getCompanyLogo(a));
        assertEquals("1", local(a, "c_logo_show"));
        assertNotNull(((ImageView) form.findViewById(R.id.img_logo)).getDrawable());
    }

    @Test
    public void refusedLogoUploadClosesItsDialog() throws IOException {
        company(server, "Alpha", "Pune");
        // Only the logo endpoint is refused, so the upload fails while the company stays as
        // seeded.
        server.refuse("edit_logo.php", 403);
        pickLogo();
        Dialog uploading = ShadowDialog.getLatestDialog();
        // A progress dialog is showing while the upload runs; after the refusal it must close
        // rather than stay open.
        assertTrue(uploading instanceof ProgressDialog && uploading.isShowing());
        assertTrue("dialog closed", Ui.waitFor(() -> !uploading.isShowing(), 20_000));
    }

    @Test
    public void countryPickerFiltersTheListAndSetsTheField() {
        MCompany screen = companies(home());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        form.findViewById(R.id.et_country).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView countries = popup.getContentView().findViewById(R.id.rv_country);
        // The picker first lists every country, more than 200 of them.
        int all = countries.getAdapter().getItemCount();
        assertTrue("every country listed", all > 200);
        Rows.filterStepOnly(countries, "ind");
        assertEquals(all, countries.getAdapter().getItemCount());
        type(popup.getContentView(), R.id.et_search, "ind");
        // Filtering is asynchronous, so the shrinking count is polled for up to 5 seconds.
        assertTrue(Ui.waitFor(() -> countries.getAdapter().getItemCount() < all, 5_000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.getAdapter().getItemCount(); i++) {
            names.add(text(row(countries, i), R.id.line_1));
        }
        assertTrue(names.toString(), names.contains("India") && names.contains("Indonesia"));
        // Every name left contains "ind" in any letter case, e.g. "India" and "Indonesia".
        for (String name : names) assertTrue(name, name.toLowerCase().contains("ind"));

        // Tapping a row's card fills the country field and dismisses the popup.
        row(countries, names.indexOf("India")).findViewById(R.id.card_1).performClick();
        assertEquals("India", text(form.getWindow().getDecorView(), R.id.et_country));
        assertTrue(!popup.isShowing());
    }

    // ---- job 4: a sub-user needs the company permissions ----

    @Test
    public void subUserWithoutCompanyPermissionsIsRefused() {
        String a = company(server, "Alpha", "Pune");
        // The sub-user is given company a, with the company head's new, update and delete
        // permissions all at status "0".
        clerk(server, "{," + a + ",", "[{\"head\":\"company\",\"sub_head\":\"new\",\"status\":\"0\"},"
                + "{\"head\":\"company\",\"sub_head\":\"update\",\"status\":\"0\"},"
                + "{\"head\":\"company\",\"sub_head\":\"delete\",\"status\":\"0\"}]");
        // clerkHome logs in as that sub-user, and Sync brings company a to the device.
        MCompany screen = companies(sync(clerkHome()));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        // Each denied action shows its own message: pro_ca_pmsg for add, pro_ce_pmsg for edit and
        // pro_cd_pmsg for delete. None of them starts a screen.
        assertEquals(screen.getString(R.string.pro_ca_pmsg), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        View first = row(list(screen), 0);
        first.findViewById(R.id.lin_edit).performClick();
        assertEquals(screen.getString(R.string.pro_ce_pmsg), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        first.findViewById(R.id.lin_delete).performClick();
        assertEquals(screen.getString(R.string.pro_cd_pmsg), ShadowToast.getTextOfLatestToast());
        // A denied delete does not even ask for confirmation, and the company stays on both sides.
        assertNull(shownAlert());
        assertEquals(1, server.rows("companies").size());
        assertEquals("Alpha", local(a, "c_name"));
    }

    @Test
    public void subUserWithCompanyPermissionsPassesOnToTheNextCheck() {
        String a = company(server, "Alpha", "Pune");
        // The same three permissions, now at status "1".
        clerk(server, "{," + a + ",", "[{\"head\":\"company\",\"sub_head\":\"new\",\"status\":\"1\"},"
                + "{\"head\":\"company\",\"sub_head\":\"update\",\"status\":\"1\"},"
                + "{\"head\":\"company\",\"sub_head\":\"delete\",\"status\":\"1\"}]");
        MCompany screen = companies(sync(clerkHome()));
        shadowOf(screen).clickMenuItem(R.id.n_item);
        // Allowed to add, the sub-user meets the plan's check for a second company next.
        assertEquals(screen.getString(R.string.pro_cu_pmsg), ShadowToast.getTextOfLatestToast());
        assertEquals(Subscription.class.getName(), nextScreen());

        View first = row(list(screen), 0);
        first.findViewById(R.id.lin_edit).performClick();
        // With update allowed, edit opens NUCompany for company a.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NUCompany.class.getName(), edit.getComponent().getClassName());
        assertEquals(a, edit.getStringExtra("cId"));

        first.findViewById(R.id.lin_delete).performClick();
        // With delete allowed, the confirmation dialog appears.
        assertNotNull("delete asks first", shownAlert());
    }

    /**
     * Collects the server ids of a table's rows that belong to a company. In products and clients
     * c_id holds the company id; in companies it holds the tax number instead.
     */
    private Set<String> ids(String table, String companyId) {
        Set<String> ids = new HashSet<>();
        for (Map<String, String> r : server.rows(table)) if (companyId.equals(r.get("c_id"))) ids.add(r.get("id"));
        return ids;
    }

    /**
     * Sets make the comparison with the server ids independent of row order.
     */
    private static Set<String> productIds(List<Product> products) {
        Set<String> ids = new HashSet<>();
        for (Product p : products) ids.add(p.getId());
        return ids;
    }

    /**
     * Same reduction for clients, matched against ids("clients", ...).
     */
    private static Set<String> clientIds(List<Client> clients) {
        Set<String> ids = new HashSet<>();
        for (Client c : clients) ids.add(c.getId());
        return ids;
    }
}
