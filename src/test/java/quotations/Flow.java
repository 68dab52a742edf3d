package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.VendorServer;
import testutil.Session;
import testutil.Ui;

/**
 * The quotation screens' way in: the seed master logs in through the app (testutil.Session), and
 * the data the screens need is put on the server stand-in and brought to the device by the app's
 * own sync screen, opened from the home menu.
 */
final class Flow {
    /** The seed master's id (stubs/server/seed.json). */
    static final String MASTER = "1";

    private Flow() {
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A company of the master on the server; returns its id. */
    static String company(VendorServer server) {
        return server.add("companies", row("u_id", MASTER, "c_id", "GST-ALPHA", "c_name", "Alpha Traders",
                "c_addr_line_1", "12 Market Rd", "c_addr_line_2", "Old Town", "c_addr_locality", "",
                "c_addr_city", "Pune", "c_addr_state", "MH", "c_addr_zip", "411001", "c_addr_country", "India",
                "c_email", "shop@alpha.example", "c_mobile", "9000000009", "c_website", "alpha.example")).get("id");
    }

    static void product(VendorServer server, String companyId, String code, String name, String description,
                        String price, String measure) {
        server.add("products", row("mu_id", MASTER, "c_id", companyId, "u_id", MASTER, "p_code", code,
                "p_name", name, "p_description", description, "p_quantity", "1", "p_price", price,
                "p_measure", measure));
    }

    static void client(VendorServer server, String companyId, String name, String taxNo, String email,
                       String mobile, String attention, String address) {
        server.add("clients", row("mu_id", MASTER, "c_id", companyId, "c_name", name, "c_taxid", taxNo,
                "c_email", email, "c_mobile", mobile, "c_fname", attention, "c_addr_line_1", address));
    }

    /** Gives the master a paid plan in the server's data; the next login reads it. */
    static void paidPlan(VendorServer server) {
        for (Map<String, String> account : server.rows("accounts")) {
            if (MASTER.equals(account.get("id"))) {
                account.put("sub_pro_id", "advance_one_year");
                account.put("status", "success");
            }
        }
    }

    /** Logs in through the app and shows the home screen it opens. */
    static NQuotation home() {
        return Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
    }

    /** Logs in, opens Sync from the home menu, waits for the app's sync and takes its way back home. */
    static NQuotation syncedHome() {
        NQuotation home = home();
        shadowOf(home).clickMenuItem(R.id.m_sync);
        Intent intent = next();
        assertEquals(MAppSync.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MAppSync.class, intent).setup();
        assertTrue("sync finished", Ui.waitFor(() -> doneDialog() != null, 30_000));
        doneDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        intent = next();
        assertEquals(NQuotation.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NQuotation.class, intent).setup().get();
    }

    /** The home screen again, as the app opens it from another screen. */
    static NQuotation reopenHome() {
        return Robolectric.buildActivity(NQuotation.class,
                new Intent(RuntimeEnvironment.getApplication(), NQuotation.class)).setup().get();
    }

    static AlertDialog doneDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The next activity the app started, taken off the queue. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextClass() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lets the 100 ms popup delay pass and returns the popup then shown. */
    static PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** The quotation list, opened from the home screen's bottom bar. */
    static MQuotation openList() {
        reopenHome().findViewById(R.id.lin_bttm_quotation).performClick();
        Intent intent = next();
        assertEquals(MQuotation.class.getName(), intent.getComponent().getClassName());
        MQuotation list = Robolectric.buildActivity(MQuotation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Session.layOut((RecyclerView) list.findViewById(R.id.list_rec_view));
        return list;
    }

    static RecyclerView rows(MQuotation list) {
        RecyclerView rows = list.findViewById(R.id.list_rec_view);
        Session.layOut(rows);
        return rows;
    }

    /** Fills client name and date, adds one item and saves; returns the intent the app opened. */
    static Intent save(NQuotation home, String client, String date, String item, String quantity, String price) {
        type(home, R.id.cli_com_name, client);
        type(home, R.id.quo_date, date);
        addItem(home, item, quantity, price);
        home.findViewById(R.id.save_quotation).performClick();
        return next();
    }

    /** Adds one item through the item popup, typed by hand. */
    static void addItem(NQuotation screen, String name, String quantity, String price) {
        screen.findViewById(R.id.add_item).performClick();
        View popup = popup().getContentView();
        type(popup, R.id.item_name, name);
        type(popup, R.id.item_quantity, quantity);
        type(popup, R.id.item_price, price);
        popup.findViewById(R.id.add_item_button).performClick();
    }
}
