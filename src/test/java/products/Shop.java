package products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.QuotationDatabase;
import stubserver.VendorServer;
import testutil.Session;
import testutil.Ui;

/**
 * The product screens' way in, as the app goes: the seed master logs in (testutil.Session), the
 * home screen's product tab opens MProduct, its "new" item sends a user without a company to the
 * company form, and the home menu's Sync brings the vendor's units to the device.
 */
final class Shop {
    private Shop() {
    }

    static NQuotation home() {
        return Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
    }

    /** The next screen the app started, checked and built. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MProduct products(Activity screen) {
        screen.findViewById(R.id.lin_bttm_product).performClick();
        return open(MProduct.class);
    }

    /**
     * From a product list without a company: "new" opens the company form, where a company is
     * saved on the server; returns the company id the app selected.
     */
    static String addCompany(MProduct screen) {
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        ((TextView) form.findViewById(R.id.et_name)).setText("Alpha Traders");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("company saved", Ui.waitFor(() -> !companyId().isEmpty(), 30_000));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return companyId();
    }

    static String companyId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SCompany", Context.MODE_PRIVATE)
                .getString("comId", "");
    }

    /** Logs in, saves a company through the app and opens the product list of it. */
    static MProduct productsOfNewCompany() {
        addCompany(products(home()));
        return products(reopenHome());
    }

    /** The home screen as the bottom bar opens it again (no new login). */
    static NQuotation reopenHome() {
        return Robolectric.buildActivity(NQuotation.class,
                new Intent(RuntimeEnvironment.getApplication(), NQuotation.class)).setup().get();
    }

    /**
     * Opens Sync from the home menu of an account without companies, waits until the app has
     * stored the vendor's units (the sync stops there) and goes back home.
     */
    static NQuotation syncUnits(NQuotation home, int units) {
        shadowOf(home).clickMenuItem(R.id.m_sync);
        MAppSync sync = open(MAppSync.class);
        assertTrue("units synced", Ui.waitFor(() -> query("SELECT id FROM manage_unit").size() == units
                && sync.findViewById(R.id.lay_dialog).getVisibility() == View.GONE, 30_000));
        sync.onBackPressed();
        return open(NQuotation.class);
    }

    /** The screen's options menu, built by the screen's own onCreateOptionsMenu as the action bar builds it. */
    static Menu menu(Activity screen) {
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Gives the seed master a paid plan in the server's data; the next login reads it. */
    static void paidPlan(VendorServer server) {
        for (Map<String, String> account : server.rows("accounts")) {
            if ("1".equals(account.get("id"))) {
                account.put("sub_pro_id", "advance_one_year");
                account.put("status", "success");
            }
        }
    }

    /** Lets the app's 100 ms popup delay pass and returns the popup then shown. */
    static PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the open detail popup and taps Generate. */
    static void fill(View popup, String measure, String code, String name, String description,
                     String quantity, String price) {
        type(popup, R.id.et_measure, measure);
        type(popup, R.id.et_code, code);
        type(popup, R.id.et_name, name);
        type(popup, R.id.et_desc, description);
        type(popup, R.id.et_qty, quantity);
        type(popup, R.id.et_price, price);
        popup.findViewById(R.id.btn_generate).performClick();
    }

    /** Adds a product through "new" and its popup and waits for the rebuilt list. */
    static void add(MProduct screen, String measure, String code, String name, String description,
                    String quantity, String price) {
        int before = localProducts();
        shadowOf(screen).clickMenuItem(R.id.n_item);
        fill(popup().getContentView(), measure, code, name, description, quantity, price);
        assertTrue("product " + name + " saved", Ui.waitFor(() -> localProducts() == before + 1, 30_000));
    }

    /** The row at {@code position} of a list, laid out as a shown window would. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Session.layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static int localProducts() {
        return query("SELECT id FROM manage_product").size();
    }

    /** Rows of a query on the app's database, each as column -> value. */
    static List<Map<String, String>> query(String sql, String... args) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor c = new QuotationDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
            rows.add(row);
        }
        c.close();
        return rows;
    }
}
