package companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.database.QuotationDatabase;
import stubserver.VendorServer;
import testutil.Session;
import testutil.Ui;

/**
 * The company screens' way in, as the app goes: the seed master (or a sub-user) logs in through
 * testutil.Session, the home menu's "Companies" opens MCompany, and companies put on the server
 * stand-in reach the device through the home menu's Sync. The client tests start the same way.
 */
public final class Office {
    /** The seed master's id (stubs/server/seed.json). */
    public static final String MASTER = "1";

    private Office() {
    }

    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A company of the master on the server; returns its id. */
    public static String company(VendorServer server, String name, String city) {
        return server.add("companies", row("u_id", MASTER, "c_id", "TAX-" + name, "c_name", name,
                "c_addr_line_1", "1 Main St", "c_addr_line_2", "Block B", "c_addr_locality", "Centre",
                "c_addr_city", city, "c_addr_state", "MH", "c_addr_zip", "411001", "c_addr_country", "India",
                "c_email", "", "c_mobile", "9000000009", "c_website", "", "c_currency", "INR", "notes", "")).get("id");
    }

    /** Gives the master a paid plan in the server's data; the next login reads it. */
    public static void paidPlan(VendorServer server) {
        for (Map<String, String> account : server.rows("accounts")) {
            if (MASTER.equals(account.get("id"))) {
                account.put("sub_pro_id", "advance_one_year");
                account.put("status", "success");
            }
        }
    }

    /** A sub-user of the master on the server with the given permission array; returns its id. */
    public static String clerk(VendorServer server, String companies, String permission) {
        return server.add("accounts", row("mu_id", MASTER, "name", "Shop Clerk", "email", "clerk@shop.example",
                "mobile", "9000000002", "password", "clerk123", "source", "Direct", "c_id", companies,
                "permission", permission)).get("id");
    }

    /** Logs the seed master in and shows the home screen the app opens. */
    public static NQuotation home() {
        return Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
    }

    /** Logs the sub-user of {@link #clerk} in and shows its home screen. */
    public static NQuotation clerkHome() {
        return Robolectric.buildActivity(NQuotation.class, Session.logIn("clerk@shop.example", "clerk123"))
                .setup().get();
    }

    /** Opens Sync from the home menu, waits for the app's sync and takes its way back home. */
    public static NQuotation sync(NQuotation home) {
        shadowOf(home).clickMenuItem(R.id.m_sync);
        MAppSync screen = open(MAppSync.class);
        assertTrue("sync finished", Ui.waitFor(() -> dialog() != null && "Sync Completed, Back to home page."
                .contentEquals(((TextView) dialog().findViewById(android.R.id.message)).getText()), 30_000));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(screen::isFinishing, 5_000));
        return open(NQuotation.class);
    }

    /** Home menu -> Companies. */
    public static MCompany companies(NQuotation home) {
        shadowOf(home).clickMenuItem(R.id.m_company);
        return open(MCompany.class);
    }

    /** The next screen the app started, checked and built. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = next();
        assertNotNull("no screen started, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextScreen() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Fills the company form's text fields, in the order of manage_company's columns. */
    public static void fill(NUCompany form, String name, String tax, String city) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_tax, tax);
        type(form, R.id.et_addr_1, "12 Market Rd");
        type(form, R.id.et_addr_2, "Old Town");
        type(form, R.id.et_locality, "Shivaji Nagar");
        type(form, R.id.et_city, city);
        type(form, R.id.et_state, "MH");
        type(form, R.id.et_zip, "411001");
        type(form, R.id.et_email, "shop@example.com");
        type(form, R.id.et_mobile, "9000000010");
        type(form, R.id.et_website, "shop.example");
        type(form, R.id.et_currency, "INR");
        type(form, R.id.et_terms, "Prices include tax");
    }

    /** Taps the country field, types {@code query} into the picker's search and taps {@code name}. */
    public static void pickCountry(NUCompany form, String query, String name) {
        form.findViewById(R.id.et_country).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("country picker shown", popup != null && popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_country);
        int all = list.getAdapter().getItemCount();
        type(popup.getContentView(), R.id.et_search, query);
        assertTrue("picker filtered", Ui.waitFor(() -> list.getAdapter().getItemCount() < all, 5_000));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.line_1)).getText())) {
                row.findViewById(R.id.card_1).performClick();
                return;
            }
        }
        throw new AssertionError("country " + name + " not listed");
    }

    /**
     * Home -> Companies -> "new" -> form filled -> save, which opens the company list again;
     * returns the new company's server id.
     */
    public static String addCompany(VendorServer server, NQuotation home, String name, String tax) {
        MCompany screen = companies(home);
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        fill(form, name, tax, "Pune");
        pickCountry(form, "Ind", "India");
        int before = server.rows("companies").size();
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("company " + name + " saved", Ui.waitFor(() -> form.isFinishing(), 30_000));
        assertEquals(MCompany.class.getName(), nextScreen());
        assertEquals(before + 1, server.rows("companies").size());
        return server.rows("companies").get(before).get("id");
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at {@code position} of a list, laid out as a shown window would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Session.layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " bound", holder);
        return holder.itemView;
    }

    /** A finger's tap on a view: down and up at its centre, then the view's animation runs out. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The company list's rows of MCompany as its adapter shows them. */
    public static RecyclerView list(MCompany screen) {
        RecyclerView list = screen.findViewById(R.id.company_history);
        Session.layOut(list);
        return list;
    }

    public static String selected() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SCompany", Context.MODE_PRIVATE)
                .getString("comId", "");
    }

    public static QuotationDatabase db() {
        return new QuotationDatabase(RuntimeEnvironment.getApplication());
    }

    /** One column of the local company row with this id, null when there is no such row. */
    public static String local(String id, String column) {
        Cursor c = db().getWritableDatabase().rawQuery("SELECT * FROM manage_company WHERE id = ?", new String[]{id});
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            c.close();
        }
    }
}
