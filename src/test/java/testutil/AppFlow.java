package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.VendorServer;

/**
 * From the app's start to the home screen with the company, products and clients the server
 * stand-in holds (brought over by the app's own sync, opened from the home menu), and quotations
 * saved through the home editor.
 */
public final class AppFlow {
    /** The seed master's id (stubs/server/seed.json). */
    public static final String MASTER = "1";

    private AppFlow() {
    }

    /** Starts the server stand-in, waiting while another test run on this machine holds its ports. */
    public static VendorServer startServer() {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return VendorServer.start();
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A company of the master on the server; returns its id. */
    public static String company(VendorServer server, String name, String country) {
        return server.add("companies", row("u_id", MASTER, "c_id", "GST-1", "c_name", name,
                "c_addr_city", "Pune", "c_addr_country", country)).get("id");
    }

    public static void product(VendorServer server, String companyId, String code, String name, String price) {
        product(server, companyId, code, name, name, price, "PCS");
    }

    public static void product(VendorServer server, String companyId, String code, String name, String description,
                               String price, String measure) {
        server.add("products", row("mu_id", MASTER, "c_id", companyId, "u_id", MASTER, "p_code", code,
                "p_name", name, "p_description", description, "p_quantity", "1", "p_price", price,
                "p_measure", measure));
    }

    public static void client(VendorServer server, String companyId, String name) {
        client(server, companyId, name, "", "", "", "", "");
    }

    /** A client of the company on the server; returns its id. */
    public static String client(VendorServer server, String companyId, String name, String taxNo, String email,
                                String mobile, String attention, String address) {
        return server.add("clients", row("mu_id", MASTER, "c_id", companyId, "c_name", name, "c_taxid", taxNo,
                "c_email", email, "c_mobile", mobile, "c_fname", attention, "c_addr_line_1", address)).get("id");
    }

    /** Gives the master a bought plan in the server's data; the next login reads it. */
    public static void plan(VendorServer server, String planId) {
        for (Map<String, String> account : server.rows("accounts")) {
            if (MASTER.equals(account.get("id"))) {
                account.put("sub_pro_id", planId);
                account.put("status", "success");
            }
        }
    }

    /** Logs in through the app (storage granted, as the login screen asks) and shows home. */
    public static NQuotation home() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
    }

    /** Logs in, runs Sync from the home menu and follows the app back home. */
    public static NQuotation syncedHome() {
        return sync(home());
    }

    /** Opens Sync from the home menu, waits for the app's sync and takes its way back home. */
    public static NQuotation sync(NQuotation home) {
        MAppSync sync = openFromMenu(home, R.id.m_sync, MAppSync.class);
        assertTrue("sync finished", Ui.waitFor(() -> shownAlert() != null && "Sync Completed, Back to home page."
                .contentEquals(((TextView) shownAlert().findViewById(android.R.id.message)).getText()), 30_000));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(sync::isFinishing, 5_000));
        return open(NQuotation.class);
    }

    /** The home screen again, as another screen's home tab opens it. */
    public static NQuotation reopenHome() {
        return Robolectric.buildActivity(NQuotation.class, new Intent(app(), NQuotation.class)).setup().get();
    }

    /**
     * Fills the home editor (date, serial number, client, one typed item) and saves; returns the
     * VQuotation Intent the app opens.
     */
    public static Intent saveQuotation(NQuotation home, String date, String serial, String client, String item,
                                       String quantity, String price) {
        type(home, R.id.quo_date, date);
        type(home, R.id.quo_sr_no, serial);
        type(home, R.id.cli_com_name, client);
        addItem(home, item, quantity, price);
        home.findViewById(R.id.save_quotation).performClick();
        Intent view = next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        return view;
    }

    /** Adds one item to a quotation screen (new or edit) through its item popup, typed by hand. */
    public static void addItem(Activity screen, String name, String quantity, String price) {
        screen.findViewById(R.id.add_item).performClick();
        View popup = popup().getContentView();
        type(popup, R.id.item_name, name);
        type(popup, R.id.item_quantity, quantity);
        type(popup, R.id.item_price, price);
        popup.findViewById(R.id.add_item_button).performClick();
    }

    /** Lets the app's 100 ms popup delay pass and returns the popup then shown. */
    public static PopupWindow popup() {
        idle(150);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("a popup was shown", popup);
        return popup;
    }

    /** Opens a home-menu entry and builds the screen it starts. */
    public static <T extends Activity> T openFromMenu(Activity home, int menuId, Class<T> screen) {
        shadowOf(home).clickMenuItem(menuId);
        return open(screen);
    }

    /** Builds the screen the app started last, checking it is {@code screen}. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app started, taken off the queue. */
    public static Intent next() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    /** The class name of the next activity the app started, taken off the queue; null when none was started. */
    public static String nextScreen() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The id of the company the app has selected (SCompany's comId); empty when none is. */
    public static String selectedCompany() {
        return app().getSharedPreferences("SCompany", Context.MODE_PRIVATE).getString("comId", "");
    }

    public static AlertDialog shownAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** The first view of {@code type} under {@code root}, the action bar's search box for instance. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
