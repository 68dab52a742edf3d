/*
 * Robolectric tests of MProduct, the product list reached from the home screen through the Shop
 * helpers. They cover adding, the list order with ad rows, editing, deleting, the unit picker,
 * search on free and paid plans, the required fields, and a server that refuses, is unreachable or
 * fails. Most tests check three things: the stub server's "products" rows, the local
 * manage_product table read through Rows.query, and the rows shown in the list. Server calls
 * finish off the main thread, so the tests poll with Ui.waitFor before they read the results.
 */
package products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.database.QuotationDatabase;
import model.product.Product;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/** Issue 9, jobs from the home screen's product tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends ServerTest {
    @Test
    public void addStoresEachFieldInItsOwnColumn() {
        MProduct screen = Shop.productsOfNewCompany();
        String company = AppFlow.selectedCompany();
        // The assertions below show the order of Shop.add's fields: measure, code, name,
        // description, quantity and price.
        Shop.add(screen, "KGS", "P-1", "Widget", "Blue", "5", "10");

        Map<String, String> sent = server.rows("products").get(0);
        assertEquals("Widget", sent.get("p_name"));
        assertEquals("Blue", sent.get("p_description"));
        assertEquals("P-1", sent.get("p_code"));
        assertEquals("KGS", sent.get("p_measure"));
        assertEquals(company, sent.get("c_id"));
        Map<String, String> row = Rows.query("SELECT * FROM manage_product").get(0);
        // The local row keeps the id that the server row carries, which links the two copies of
        // the product.
        assertEquals(sent.get("id"), row.get("id"));
        assertEquals(company, row.get("com_id"));
        assertEquals("1", row.get("m_u_id"));
        assertEquals("KGS", row.get("p_umeasure"));
        assertEquals("P-1", row.get("p_code"));
        assertEquals("Widget", row.get("p_name"));
        assertEquals("Blue", row.get("p_description"));
        assertEquals("5", row.get("p_quantity"));
        assertEquals("10", row.get("p_price"));

        RecyclerView list = screen.findViewById(R.id.list_rec_view);
        assertEquals("Widget", AppFlow.text(Rows.row(list, 0), R.id.p_name));
        // The search finds the product from part of its name, "Widg", within the given company.
        List<Product> found = new QuotationDatabase(screen).searchProducts("Widg", company);
        assertEquals(1, found.size());
        assertEquals("Widget", found.get(0).getName());
    }

    @Test
    public void listCountsProductsNewestFirstWithAdRowsWithoutPlan() {
        MProduct screen = Shop.productsOfNewCompany();
        // Two prices are not plain numbers, "Rs 12.50" and "abc", to check how the list shows
        // price text.
        String[] prices = {"1", "2", "Rs 12.50", "4", "5", "abc", "7"};
        for (int i = 0; i < prices.length; i++) {
            Shop.add(screen, "PCS", "C-" + i, "Item " + i, "", "1", prices[i]);
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_ads).getVisibility());
        assertEquals(screen.getString(R.string.results) + " (7)", AppFlow.text(screen, R.id.total_item));
        RecyclerView list = screen.findViewById(R.id.list_rec_view);
        // Seven products plus two ad rows make nine. Newest comes first, and an ad row (view type
        // 1) follows every three products, at positions 3 and 7.
        assertEquals(9, list.getAdapter().getItemCount());
        String[] names = {"Item 6", "Item 5", "Item 4", null, "Item 3", "Item 2", "Item 1", null, "Item 0"};
        for (int i = 0; i < names.length; i++) {
            assertEquals("view type of row " + i, names[i] == null ? 1 : 0, list.getAdapter().getItemViewType(i));
            if (names[i] != null) assertEquals(names[i], AppFlow.text(Rows.row(list, i), R.id.p_name));
        }
        // Row 1 is "Item 5", priced "abc", and is shown as "N/A". Row 5 is "Item 2", priced "Rs
        // 12.50", and shows only "12.50".
        assertEquals("N/A", AppFlow.text(Rows.row(list, 1), R.id.p_price));
        assertEquals("12.50", AppFlow.text(Rows.row(list, 5), R.id.p_price));
        assertEquals("7", AppFlow.text(Rows.row(list, 0), R.id.p_price));
    }

    @Test
    public void editShowsEachFieldInItsOwnInputAndSavesTheNewPrice() {
        MProduct screen = Shop.productsOfNewCompany();
        Shop.add(screen, "KGS", "P-1", "Widget", "Blue", "5", "10");
        RecyclerView list = screen.findViewById(R.id.list_rec_view);

        // The edit popup is filled from the stored product, so each field must appear in its own
        // input.
        Rows.row(list, 0).findViewById(R.id.lin_edit).performClick();
        View popup = AppFlow.popup().getContentView();
        assertEquals("KGS", AppFlow.text(popup, R.id.et_measure));
        assertEquals("P-1", AppFlow.text(popup, R.id.et_code));
        assertEquals("Widget", AppFlow.text(popup, R.id.et_name));
        assertEquals("Blue", AppFlow.text(popup, R.id.et_desc));
        assertEquals("5", AppFlow.text(popup, R.id.et_qty));
        assertEquals("10", AppFlow.text(popup, R.id.et_price));
        AppFlow.type(popup, R.id.et_price, "12");
        popup.findViewById(R.id.btn_generate).performClick();

        // The save goes through the server before the local row changes, so the test polls the
        // local price for up to 30 s.
        assertTrue(Ui.waitFor(() -> "12".equals(Rows.query("SELECT p_price FROM manage_product").get(0).get("p_price")), 30_000));
        assertEquals("12", server.rows("products").get(0).get("p_price"));
        assertEquals("Widget", server.rows("products").get(0).get("p_name"));
        // Editing replaces the product rather than adding one, so a single local row remains.
        assertEquals(1, Shop.localProducts());
        assertEquals("12", AppFlow.text(Rows.row((RecyclerView) screen.findViewById(R.id.list_rec_view), 0), R.id.p_price));
    }

    @Test
    public void deleteAfterConfirmationRemovesTheProductEverywhere() {
        MProduct screen = Shop.productsOfNewCompany();
        Shop.add(screen, "KGS", "P-1", "Widget", "Blue", "5", "10");
        Shop.add(screen, "PCS", "P-2", "Gadget", "", "1", "3");
        RecyclerView list = screen.findViewById(R.id.list_rec_view);

        // Newest comes first, so "Widget" is at row 1, below "Gadget".
        Rows.row(list, 1).findViewById(R.id.lin_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete #Widget ?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The product is removed on the server and locally, and only "Gadget" is left.
        assertTrue(Ui.waitFor(() -> Shop.localProducts() == 1, 30_000));
        assertEquals(1, server.rows("products").size());
        assertEquals("Gadget", server.rows("products").get(0).get("p_name"));
        assertEquals("Product Deleted successfully", ShadowToast.getTextOfLatestToast());
        // The list is looked up again after the delete before its count is read.
        RecyclerView rebuilt = screen.findViewById(R.id.list_rec_view);
        assertEquals(1, rebuilt.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.results) + " (1)", AppFlow.text(screen, R.id.total_item));
    }

    @Test
    public void unitPickerListsSyncedUnitsFiltersAndFillsTheMeasure() {
        // syncUnits receives the server's unit count, so the home sync can be checked against it.
        NQuotation home = Shop.syncUnits(AppFlow.home(), server.rows("units").size());
        // A company is added first, because a new product without one sends the user to the
        // company form instead.
        Shop.addCompany(Shop.products(home));
        MProduct screen = Shop.products(AppFlow.reopenHome());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        View detail = AppFlow.popup().getContentView();

        detail.findViewById(R.id.ib_measure).performClick();
        PopupWindow unitPopup = AppFlow.popup();
        assertTrue(unitPopup.isShowing());
        RecyclerView units = unitPopup.getContentView().findViewById(R.id.list_rec_view);
        assertEquals(server.rows("units").size(), units.getAdapter().getItemCount());
        // Typing "kilo" filters the units down to one. The wait allows the filter to apply, and
        // the count is then asserted.
        AppFlow.type(unitPopup.getContentView(), R.id.ed_data_search, "kilo");
        Ui.waitFor(() -> units.getAdapter().getItemCount() == 1, 5_000);
        assertEquals(1, units.getAdapter().getItemCount());
        View kgs = Rows.row(units, 0);
        assertEquals("Kilograms (KGS)", AppFlow.text(kgs, R.id.unit_name));
        // Tapping the unit puts its code, "KGS", into the measure field and closes the picker.
        kgs.performClick();

        assertEquals("KGS", AppFlow.text(detail, R.id.et_measure));
        assertFalse(unitPopup.isShowing());
    }

    @Test
    public void searchWithoutPlanOnlyOffersThePurchase() {
        MProduct screen = Shop.products(AppFlow.home());
        Menu menu = Shop.menu(screen);
        // Without a plan, the search view is hidden and the s_item action only shows a purchase
        // toast.
        assertFalse(menu.findItem(R.id.s_view).isVisible());
        assertTrue(menu.findItem(R.id.s_item).isVisible());
        shadowOf(screen).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search Product!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithPlanFiltersByNameOrDescription() {
        AppFlow.plan(server, "advance_one_year");
        MProduct screen = Shop.productsOfNewCompany();
        Shop.add(screen, "KGS", "P-1", "Widget", "Blue", "5", "10");
        Shop.add(screen, "PCS", "P-2", "Gadget", "Red", "1", "3");
        Shop.add(screen, "PCS", "P-3", "Gizmo", "Blue", "1", "4");
        RecyclerView list = screen.findViewById(R.id.list_rec_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // On a paid plan there are three products and three rows, with no ad rows and no ad bar.
        assertEquals(View.GONE, screen.findViewById(R.id.lin_ads).getVisibility());

        Menu menu = Shop.menu(screen);
        assertTrue(menu.findItem(R.id.s_view).isVisible());
        assertFalse(menu.findItem(R.id.s_item).isVisible());
        SearchView search = (SearchView) menu.findItem(R.id.s_view).getActionView();
        // "gadg" matches the name "Gadget" regardless of case. "blue" then matches by description,
        // giving Gizmo before Widget, newest first.
        search.setQuery("gadg", false);
        AppFlow.idle(150);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gadget", AppFlow.text(Rows.row(list, 0), R.id.p_name));
        assertEquals(screen.getString(R.string.results) + " (1)", AppFlow.text(screen, R.id.total_item));

        search.setQuery("blue", false);
        AppFlow.idle(150);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gizmo", AppFlow.text(Rows.row(list, 0), R.id.p_name));
        assertEquals("Widget", AppFlow.text(Rows.row(list, 1), R.id.p_name));
    }

    @Test
    public void newProductWithoutCompanySendsToTheCompanyForm() {
        MProduct screen = Shop.products(AppFlow.home());
        shadowOf(screen).clickMenuItem(R.id.n_item);
        assertEquals("Please add a company to access all the functionality of the application.",
                ShadowToast.getTextOfLatestToast());
        // The company form must be the screen started after the toast.
        AppFlow.open(NUCompany.class);
    }

    @Test
    public void nameQuantityAndPriceAreRequiredInThisOrder() {
        MProduct screen = Shop.productsOfNewCompany();
        shadowOf(screen).clickMenuItem(R.id.n_item);
        View popup = AppFlow.popup().getContentView();

        // A name of a single space is rejected like an empty one. The fields are checked in the
        // order name, quantity, price, and each toast names the first missing field.
        Shop.fill(popup, "KGS", "P-1", " ", "Blue", "", "");
        assertEquals(screen.getString(R.string.e_name), ShadowToast.getTextOfLatestToast());
        Shop.fill(popup, "KGS", "P-1", "Widget", "Blue", "", "");
        assertEquals(screen.getString(R.string.e_qty), ShadowToast.getTextOfLatestToast());
        Shop.fill(popup, "KGS", "P-1", "Widget", "Blue", "5", " ");
        assertEquals(screen.getString(R.string.e_prc), ShadowToast.getTextOfLatestToast());

        // The condition never holds, so this just waits half a second for any request to show up
        // before the stores are checked.
        Ui.waitFor(() -> false, 500);
        assertTrue(server.rows("products").isEmpty());
        assertEquals(0, Shop.localProducts());
    }

    @Test
    public void serverRefusalIsShownAndNothingIsStored() {
        MProduct screen = Shop.productsOfNewCompany();
        // With its companies cleared, the server answers "Company not found", and the app shows
        // that and stores nothing.
        server.rows("companies").clear();
        shadowOf(screen).clickMenuItem(R.id.n_item);
        Shop.fill(AppFlow.popup().getContentView(), "KGS", "P-1", "Widget", "Blue", "5", "10");

        assertTrue(Ui.waitFor(() -> "Company not found".equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertEquals(0, Shop.localProducts());
        assertEquals(screen.getString(R.string.results) + " (0)", AppFlow.text(screen, R.id.total_item));
    }

    @Test
    public void unreachableServerClosesTheProgressAndStoresNothing() {
        MProduct screen = Shop.productsOfNewCompany();
        // With the server stopped, the save's progress dialog must still close, and no product may
        // be stored.
        server.stop();
        shadowOf(screen).clickMenuItem(R.id.n_item);
        Shop.fill(AppFlow.popup().getContentView(), "KGS", "P-1", "Widget", "Blue", "5", "10");

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(Ui.waitFor(() -> !progress.isShowing(), 30_000));
        assertEquals(0, Shop.localProducts());
    }

    @Test
    public void failingServerEndsTheDeleteAndTheSave() {
        MProduct screen = Shop.productsOfNewCompany();
        Shop.add(screen, "KGS", "P-1", "Widget", "Blue", "5", "10");
        // Both endpoints answer 403. The delete counts as finished once its icon is visible again,
        // and the save once its progress dialog closes.
        server.refuse("delete_api.php", 403);
        server.refuse("add_product.php", 403);
        View widget = Rows.row((RecyclerView) screen.findViewById(R.id.list_rec_view), 0);
        widget.findViewById(R.id.lin_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("delete ended", Ui.waitFor(() -> widget.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE, 20_000));

        shadowOf(screen).clickMenuItem(R.id.n_item);
        Shop.fill(AppFlow.popup().getContentView(), "PCS", "P-2", "Gadget", "", "1", "3");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("save ended", Ui.waitFor(() -> !progress.isShowing(), 20_000));
        // Neither call succeeded, so the one stored product is still there.
        assertEquals(1, Shop.localProducts());
    }

    @Test
    public void reportTabNeedsAPlan() {
        MProduct screen = Shop.products(AppFlow.home());
        screen.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(screen.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
        // Without a plan, the report tab only shows the upgrade toast and starts no screen.
        assertNull(AppFlow.nextScreen());
    }
}
