package companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppFlow.type;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.database.QuotationDatabase;
import stubserver.VendorServer;
import testutil.AppFlow;
import testutil.Rows;
import testutil.Session;
import testutil.Ui;

/**
 * The company screens' way in, as the app goes: the seed master (or a sub-user) logs in through
 * testutil.Session, the home menu's "Companies" opens MCompany, and companies put on the server
 * stand-in reach the device through the home menu's Sync. The client tests start the same way.
 */
public final class Office {
    private Office() {
    }

    /** A company of the master on the server; returns its id. */
    public static String company(VendorServer server, String name, String city) {
        return server.add("companies", AppFlow.row("u_id", AppFlow.MASTER, "c_id", "TAX-" + name, "c_name", name,
                "c_addr_line_1", "1 Main St", "c_addr_line_2", "Block B", "c_addr_locality", "Centre",
                "c_addr_city", city, "c_addr_state", "MH", "c_addr_zip", "411001", "c_addr_country", "India",
                "c_email", "", "c_mobile", "9000000009", "c_website", "", "c_currency", "INR", "notes", "")).get("id");
    }

    /** A sub-user of the master on the server with the given permission array; returns its id. */
    public static String clerk(VendorServer server, String companies, String permission) {
        return server.add("accounts", AppFlow.row("mu_id", AppFlow.MASTER, "name", "Shop Clerk",
                "email", "clerk@shop.example", "mobile", "9000000002", "password", "clerk123", "source", "Direct",
                "c_id", companies, "permission", permission)).get("id");
    }

    /** Logs the sub-user of {@link #clerk} in and shows its home screen. */
    public static NQuotation clerkHome() {
        return Robolectric.buildActivity(NQuotation.class, Session.logIn("clerk@shop.example", "clerk123"))
                .setup().get();
    }

    /** Home menu -> Companies. */
    public static MCompany companies(NQuotation home) {
        return AppFlow.openFromMenu(home, R.id.m_company, MCompany.class);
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
            View row = Rows.row(list, i);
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
        NUCompany form = AppFlow.open(NUCompany.class);
        fill(form, name, tax, "Pune");
        pickCountry(form, "Ind", "India");
        int before = server.rows("companies").size();
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("company " + name + " saved", Ui.waitFor(() -> form.isFinishing(), 30_000));
        assertEquals(MCompany.class.getName(), AppFlow.nextScreen());
        assertEquals(before + 1, server.rows("companies").size());
        return server.rows("companies").get(before).get("id");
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
