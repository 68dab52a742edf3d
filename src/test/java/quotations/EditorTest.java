/*
 * Drives the home screen's quotation editor as a user would, on Robolectric, against the server
 * the ServerTest base provides. Clients and products are put on that server, brought to the device
 * by a synced home screen and picked from the client and item popups. Typed discount and tax
 * values are checked in the totals, and a save is checked both in the intent the app starts and in
 * the rows QuotationDatabase stores.
 */
package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quotations.Flow.col;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.ui.AppUtils;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Session;

/** Issue 5, new quotation on the home screen (jobs Q6-Q9). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends ServerTest {
    /**
     * Taps a ListView row without laying the list out: the row view comes straight from the
     * adapter, so the item-click listener gets the same position and id a real tap would give.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void clientPopupFillsTheSixClientFields() {
        String company = Flow.company(server);
        AppFlow.client(server, company, "Gamma Ltd", "TAX-G", "g@client.example", "9111111111", "Mr G", "1 Main St");
        // Delta Co is added after Gamma Ltd, and the recent list's first row turns out to be Delta
        // Co, so newer clients come first.
        AppFlow.client(server, company, "Delta Co", "TAX-D", "d@client.example", "9222222222", "Ms D", "2 Side St");
        NQuotation home = AppFlow.syncedHome();

        home.findViewById(R.id.select_client).performClick();
        PopupWindow popup = AppFlow.popup();
        assertTrue(popup.isShowing());
        RecyclerView recent = popup.getContentView().findViewById(R.id.last_client_list);
        // RecyclerView creates child views only on layout; without this getChildAt(0) would return
        // null.
        Session.layOut(recent);
        assertEquals(2, recent.getAdapter().getItemCount());
        recent.getChildAt(0).performClick();

        // Picking a client closes the popup and copies all six of its fields into the editor.
        assertFalse(popup.isShowing());
        assertEquals("Delta Co", AppFlow.text(home, R.id.cli_com_name));
        assertEquals("TAX-D", AppFlow.text(home, R.id.cli_gst_tax_no));
        assertEquals("d@client.example", AppFlow.text(home, R.id.cli_email));
        assertEquals("Ms D", AppFlow.text(home, R.id.cli_att));
        assertEquals("9222222222", AppFlow.text(home, R.id.cli_contact_no));
        assertEquals("2 Side St", AppFlow.text(home, R.id.cli_address));
    }

    @Test
    public void typedClientSearchListsAllMatchingClients() {
        String company = Flow.company(server);
        AppFlow.client(server, company, "Gamma Ltd", "TAX-G", "g@client.example", "9111111111", "Mr G", "1 Main St");
        AppFlow.client(server, company, "Delta Co", "TAX-D", "d@client.example", "9222222222", "Ms D", "2 Side St");
        NQuotation home = AppFlow.syncedHome();
        home.findViewById(R.id.select_client).performClick();
        View content = AppFlow.popup().getContentView();

        // Typing swaps the recent list for the full client list; lowercase "gamma" still matches
        // "Gamma Ltd".
        AppFlow.type(content, R.id.search_item, "gamma");
        RecyclerView all = content.findViewById(R.id.all_client_list);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.last_client_list).getVisibility());
        Session.layOut(all);
        assertEquals(1, all.getAdapter().getItemCount());
        all.getChildAt(0).performClick();
        assertEquals("Gamma Ltd", AppFlow.text(home, R.id.cli_com_name));
        assertEquals("Mr G", AppFlow.text(home, R.id.cli_att));
    }

    @Test
    public void itemPopupListsRecentOrSearchedProductsAndAddsAndRemovesRows() {
        String company = Flow.company(server);
        // Twelve products, P01 to P12, priced 10 times their number; only products 4 and 9 have
        // names containing "Pipe".
        for (int i = 1; i <= 12; i++) {
            String name = i == 4 ? "PVC Pipe" : i == 9 ? "Steel Pipe" : "Item " + i;
            AppFlow.product(server, company, String.format(Locale.US, "P%02d", i), name, "desc " + i,
                    String.valueOf(10 * i), "PCS");
        }
        NQuotation home = AppFlow.syncedHome();

        home.findViewById(R.id.add_item).performClick();
        PopupWindow popup = AppFlow.popup();
        View content = popup.getContentView();
        ListView products = content.findViewById(R.id.product_list);
        // Without a search only ten of the twelve are listed, newest first: the top row is product
        // 12, its name with its price in brackets.
        assertEquals(10, products.getAdapter().getCount());
        assertEquals("Item 12 (120)", products.getAdapter().getItem(0));

        AppFlow.type(content, R.id.search_product, "Pipe");
        ListAdapter found = products.getAdapter();
        // The search keeps just the two pipes, again newest first: product 9 above product 4.
        assertEquals(2, found.getCount());
        assertEquals("Steel Pipe (90)", found.getItem(0));
        assertEquals("PVC Pipe (40)", found.getItem(1));

        // Picking a product fills the item fields from its row, with quantity starting at 1.
        click(products, 0);
        assertEquals("P09", AppFlow.text(content, R.id.item_code));
        assertEquals("Steel Pipe", AppFlow.text(content, R.id.item_name));
        assertEquals("desc 9", AppFlow.text(content, R.id.item_description));
        assertEquals("PCS", AppFlow.text(content, R.id.item_unit));
        assertEquals("90", AppFlow.text(content, R.id.item_price));
        assertEquals("1", AppFlow.text(content, R.id.item_quantity));

        // Adding closes the popup and puts one row in the editor; 1 x 90 makes the grand total 90.
        content.findViewById(R.id.add_item_button).performClick();
        assertFalse(popup.isShowing());
        RecyclerView rows = home.findViewById(R.id.item_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(AppUtils.formatCurrency(90), AppFlow.text(home, R.id.grand_total));

        Session.layOut(rows);
        // Tapping an item row removes it, so the grand total drops back to zero.
        rows.getChildAt(0).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(AppUtils.formatCurrency(0), AppFlow.text(home, R.id.grand_total));
    }

    @Test
    public void clearedProductSearchShowsTheRecentProductsAgain() {
        String company = Flow.company(server);
        for (int i = 1; i <= 12; i++) {
            AppFlow.product(server, company, "P" + i, i == 4 ? "PVC Pipe" : "Item " + i, "", "10", "PCS");
        }
        NQuotation home = AppFlow.syncedHome();
        home.findViewById(R.id.add_item).performClick();
        View content = AppFlow.popup().getContentView();
        ListView products = content.findViewById(R.id.product_list);

        AppFlow.type(content, R.id.search_product, "Pipe");
        assertEquals(1, products.getAdapter().getCount());
        // Clearing the search brings back the ten-item recent list.
        AppFlow.type(content, R.id.search_product, "");
        assertEquals(10, products.getAdapter().getCount());
    }

    @Test
    public void totalsFollowItemsDiscountAndTax() {
        // No synced company is needed here, since totals come only from the typed item and fields.
        NQuotation home = AppFlow.home();
        AppFlow.addItem(home, "Pipe", "2", "150");
        assertEquals(AppUtils.formatCurrency(300), AppFlow.text(home, R.id.sub_total));
        assertEquals(AppUtils.formatCurrency(300), AppFlow.text(home, R.id.grand_total));

        AppFlow.type(home, R.id.dis_per, "10");
        AppFlow.type(home, R.id.tax_1, "GST");
        AppFlow.type(home, R.id.tax_rate_1, "18");
        // Worked: 2 x 150 = 300; 10% off gives 270; 18% tax on 270 is 48.6, so the grand total is
        // 318.6 while the sub total stays 300.
        assertEquals(AppUtils.formatCurrency(300), AppFlow.text(home, R.id.sub_total));
        assertEquals(AppUtils.formatCurrency(318.6), AppFlow.text(home, R.id.grand_total));

        // a discount amount wins over the percentage
        AppFlow.type(home, R.id.dis_amt, "50");
        // Worked: 300 less 50 is 250, plus 18% tax of 45 gives 295, so the 10% is ignored.
        assertEquals(AppUtils.formatCurrency(295), AppFlow.text(home, R.id.grand_total));
    }

    @Test
    public void saveStoresQuotationAndItemsAndOpensTheViewScreen() {
        Flow.company(server);
        NQuotation home = AppFlow.syncedHome();
        AppFlow.type(home, R.id.cli_att, "Mr A");
        AppFlow.type(home, R.id.cli_gst_tax_no, "TAX-A");
        AppFlow.type(home, R.id.cli_contact_no, "9333333333");
        AppFlow.type(home, R.id.cli_email, "a@acme.example");
        AppFlow.type(home, R.id.cli_address, "3 Hill Rd");
        AppFlow.type(home, R.id.dis_per, "10");
        AppFlow.type(home, R.id.tax_1, "GST");
        AppFlow.type(home, R.id.tax_rate_1, "18");
        // The date typed back is the one the editor already shows, so the stored date must be
        // today's.
        Intent view = Flow.save(home, "Acme Traders", AppFlow.text(home, R.id.quo_date), "Pipe", "2", "150");

        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        // The first saved quotation gets id "1" and the default header, and the home screen
        // finishes once the view screen starts.
        assertEquals("1", view.getStringExtra("quoId"));
        assertEquals(home.getString(R.string.hdr_quotn), view.getStringExtra("quoHeader"));
        assertTrue(home.isFinishing());

        QuotationDatabase db = new QuotationDatabase(home);
        Cursor row = db.getQuotationCursor("1");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), col(row, "quo_date"));
        assertEquals("1", col(row, "quo_sr_no"));
        assertEquals("10", col(row, "quo_dis_per"));
        // Only the percentage was typed, so the discount amount stays empty; tax and total repeat
        // the on-screen 48.60 and 318.60 with two decimals.
        assertEquals("", col(row, "quo_dis_amt"));
        assertEquals("GST", col(row, "quo_tax_1"));
        assertEquals("48.60", col(row, "quo_tax_v_1"));
        assertEquals("", col(row, "quo_tax_v_2"));
        assertEquals("318.60", col(row, "quo_total"));
        // Company columns come from the row Flow.company put on the server: street and town from
        // its two address lines, com_addr joined from city, state, zip and country.
        assertEquals("Alpha Traders", col(row, "com_name"));
        assertEquals("GST-ALPHA", col(row, "com_gst_tax_num"));
        assertEquals("12 Market Rd", col(row, "com_street"));
        assertEquals("Old Town", col(row, "com_town"));
        assertEquals("Pune, MH, 411001, India", col(row, "com_addr"));
        assertEquals("9000000009", col(row, "com_mob_no"));
        assertEquals("Acme Traders", col(row, "cli_com_name"));
        assertEquals("Mr A", col(row, "cli_att"));
        assertEquals("TAX-A", col(row, "cli_gst_tax_no"));
        assertEquals("9333333333", col(row, "cli_contact_no"));
        assertEquals("a@acme.example", col(row, "cli_email"));
        assertEquals("3 Hill Rd", col(row, "cli_address"));
        row.close();

        List<QuotationItem> items = db.getQuotationProducts("1");
        assertEquals(1, items.size());
        assertEquals("Pipe", items.get(0).getName());
        assertEquals("300.00", items.get(0).getAmount());
        assertEquals("123", items.get(0).getProductType());
    }

    @Test
    public void saveWithoutItemsStoresZeroTotalAndNoItemRows() {
        // With no synced company and no items, saving still writes quotation 1 with a 0.00 total
        // and no item rows.
        NQuotation home = AppFlow.home();
        home.findViewById(R.id.save_quotation).performClick();
        AppFlow.nextScreen();

        QuotationDatabase db = new QuotationDatabase(home);
        Cursor row = db.getQuotationCursor("1");
        assertTrue(row.moveToFirst());
        assertEquals("0.00", col(row, "quo_total"));
        row.close();
        assertEquals(0, db.getQuotationProducts("1").size());
    }
}
