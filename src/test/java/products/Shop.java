package products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AppFlow.type;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import testutil.AppFlow;
import testutil.Rows;
import testutil.Ui;

/**
 * The product screens' way in, as the app goes: the seed master logs in (testutil.Session), the
 * home screen's product tab opens MProduct, its "new" item sends a user without a company to the
 * company form, and the home menu's Sync brings the vendor's units to the device.
 */
final class Shop {
    private Shop() {
    }

    static MProduct products(Activity screen) {
        screen.findViewById(R.id.lin_bttm_product).performClick();
        return AppFlow.open(MProduct.class);
    }

    /**
     * From a product list without a company: "new" opens the company form, where a company is
     * saved on the server; returns the company id the app selected.
     */
    static String addCompany(MProduct screen) {
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = AppFlow.open(NUCompany.class);
        AppFlow.type(form, R.id.et_name, "Alpha Traders");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("company saved", Ui.waitFor(() -> !AppFlow.selectedCompany().isEmpty(), 30_000));
        AppFlow.next();
        return AppFlow.selectedCompany();
    }

    /** Logs in, saves a company through the app and opens the product list of it. */
    static MProduct productsOfNewCompany() {
        addCompany(products(AppFlow.home()));
        return products(AppFlow.reopenHome());
    }

    /**
     * Opens Sync from the home menu of an account without companies, waits until the app has
     * stored the vendor's units (the sync stops there) and goes back home.
     */
    static NQuotation syncUnits(NQuotation home, int units) {
        MAppSync sync = AppFlow.openFromMenu(home, R.id.m_sync, MAppSync.class);
        assertTrue("units synced", Ui.waitFor(() -> Rows.query("SELECT id FROM manage_unit").size() == units
                && sync.findViewById(R.id.lay_dialog).getVisibility() == View.GONE, 30_000));
        sync.onBackPressed();
        return AppFlow.open(NQuotation.class);
    }

    /** The screen's options menu, built by the screen's own onCreateOptionsMenu as the action bar builds it. */
    static Menu menu(Activity screen) {
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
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
        fill(AppFlow.popup().getContentView(), measure, code, name, description, quantity, price);
        assertTrue("product " + name + " saved", Ui.waitFor(() -> localProducts() == before + 1, 30_000));
    }

    static int localProducts() {
        return Rows.query("SELECT id FROM manage_product").size();
    }
}
