/*
 * Checks the quotation list and the edit screen. Quotations are made by saving through the home
 * editor, one per client, and the list is opened from the bottom bar, its RecyclerView laid out by
 * Flow before rows are read. Tests cover ad rows and the period filter on the default plan, search
 * gated behind a paid plan, opening, editing and deleting a quotation, and back from edit.
 */
package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quotations.Flow.col;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.EQuotation;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.QuotationDatabase;
import app.ui.AppUtils;
import testutil.AppFlow;
import testutil.ServerTest;

/** Issue 5, the quotation list and the edit screen (jobs Q10-Q14). */
@RunWith(RobolectricTestRunner.class)
public class ListTest extends ServerTest {
    /** A synced company and one saved quotation per client, each with one item 1 x 100. */
    private void quotations(String[] clients, String[] dates) {
        Flow.company(server);
        NQuotation home = AppFlow.syncedHome();
        for (int i = 0; i < clients.length; i++) {
            // Saving finishes the home screen and starts the view screen, so each later quotation
            // needs a freshly opened home screen.
            if (i > 0) home = AppFlow.reopenHome();
            Flow.save(home, clients[i], dates[i], "Pipe", "1", "100");
        }
    }

    @Test
    public void listShowsCompanyQuotationsWithAdRowsAndFiltersByPeriod() {
        quotations(new String[]{"Acme Traders", "Beta Retail", "Acme Works", "Zeta Corp"},
                new String[]{"05/01/2023", "10/03/2023", "15/06/2022", "20/11/2021"});
        MQuotation list = Flow.openList();
        RecyclerView rows = Flow.rows(list);

        // Four quotations plus one ad row make five items; the ad row sits at position 3 with view
        // type 1, and the results counter counts only the four quotations.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getAdapter().getItemViewType(3));
        assertEquals(list.getString(R.string.results) + " (4)", AppFlow.text(list, R.id.qtotal_item));
        // Rows run newest first: Zeta Corp was saved fourth, so it heads the list as Quotation 4,
        // at 1 x 100 with no discount or tax.
        assertEquals("Quotation 4", AppFlow.text(rows.getChildAt(0), R.id.est_quo_num));
        assertEquals("Zeta Corp", AppFlow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals(AppUtils.formatCurrency(100), AppFlow.text(rows.getChildAt(0), R.id.est_quo_amount));

        ((Spinner) list.findViewById(R.id.year_spinner)).setSelection(6);
        // Spinner listeners run only once the main looper is idled; these two positions pick the
        // period holding just the Beta Retail quotation.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) list.findViewById(R.id.month_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are fetched and laid out again after the filter; with one result no ad row
        // appears.
        rows = Flow.rows(list);

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Beta Retail", AppFlow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals("10/03/2023", AppFlow.text(rows.getChildAt(0), R.id.est_quo_date));
        assertEquals(list.getString(R.string.results) + " (1)", AppFlow.text(list, R.id.qtotal_item));
    }

    @Test
    public void searchNeedsPaidPlan() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        MQuotation list = Flow.openList();
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);

        // On the default plan the search item shows but its search view doesn't, and tapping the
        // item only shows the subscription toast.
        assertTrue(menu.findItem(R.id.s_item).isVisible());
        assertFalse(menu.findItem(R.id.s_view).isVisible());
        shadowOf(list).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search Quotation!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPlanSearchFiltersRowsWithoutAdRows() {
        AppFlow.plan(server, "advance_one_year");
        quotations(new String[]{"Acme Traders", "Zeta Corp", "Acme Works", "Beta Retail"},
                new String[]{"05/01/2023", "10/03/2023", "15/06/2022", "20/11/2021"});
        MQuotation list = Flow.openList();
        // With a paid plan the four quotations show with no ad row among them.
        assertEquals(4, Flow.rows(list).getAdapter().getItemCount());
        // the menu the action bar built: its search field
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = AppFlow.find(list.getWindow().getDecorView(), SearchView.class);
        // The query is set without submitting; the 150 ms idle lets the list catch up before it is
        // read.
        search.setQuery("acme", false);
        AppFlow.idle(150);

        RecyclerView rows = Flow.rows(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Both Acme clients match the lowercase query, newest first: Acme Works was saved third,
        // Acme Traders first.
        assertEquals("Acme Works", AppFlow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals("Acme Traders", AppFlow.text(rows.getChildAt(1), R.id.est_quo_c_name));
        assertEquals(list.getString(R.string.results) + " (2)", AppFlow.text(list, R.id.qtotal_item));
    }

    @Test
    public void rowTapOpensTheViewScreen() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).performClick();

        // Tapping a row starts the view screen for quotation 1 with the default header.
        Intent view = AppFlow.next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("quoId"));
        assertEquals(list.getString(R.string.hdr_quotn), view.getStringExtra("quoHeader"));
    }

    @Test
    public void editShowsSavedQuotationAndSavesItBackWithItsItemsReplaced() {
        Flow.company(server);
        NQuotation home = AppFlow.syncedHome();
        AppFlow.type(home, R.id.dis_per, "10");
        AppFlow.type(home, R.id.tax_1, "GST");
        AppFlow.type(home, R.id.tax_rate_1, "18");
        AppFlow.type(home, R.id.quo_po_so, "PO-7");
        // One quotation of 2 x 150 with 10% discount, 18% GST and a PO number, so every edit field
        // has a value to show.
        Flow.save(home, "Acme Traders", "05/01/2023", "Pipe", "2", "150");

        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).findViewById(R.id.lin_edit).performClick();
        Intent intent = AppFlow.next();
        assertEquals(EQuotation.class.getName(), intent.getComponent().getClassName());
        // The edit screen is built from the intent the list started, so it loads quotation 1 as
        // the app would.
        EQuotation edit = Robolectric.buildActivity(EQuotation.class, intent).setup().get();

        assertEquals(edit.getString(R.string.edit_quotation), edit.getSupportActionBar().getTitle().toString());
        assertEquals("Acme Traders", AppFlow.text(edit, R.id.cli_com_name));
        assertEquals("05/01/2023", AppFlow.text(edit, R.id.quo_date));
        assertEquals("1", AppFlow.text(edit, R.id.quo_sr_no));
        assertEquals("PO-7", AppFlow.text(edit, R.id.quo_po_so));
        assertEquals("10", AppFlow.text(edit, R.id.dis_per));
        assertEquals("GST", AppFlow.text(edit, R.id.tax_1));
        // The tax rate comes back as "18.00" though "18" was typed, the unused second rate stays
        // empty, and the grand total is again 318.6.
        assertEquals("18.00", AppFlow.text(edit, R.id.tax_rate_1));
        assertEquals("", AppFlow.text(edit, R.id.tax_rate_2));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.item_list)).getAdapter().getItemCount());
        assertEquals(AppUtils.formatCurrency(318.6), AppFlow.text(edit, R.id.grand_total));

        AppFlow.type(edit, R.id.cli_com_name, "Acme Holdings");
        AppFlow.addItem(edit, "Valve", "1", "100");
        // Worked: items now total 300 + 100 = 400; 10% off gives 360; 18% tax on that is 64.80,
        // total 424.80.
        edit.findViewById(R.id.save_quotation).performClick();

        Intent view = AppFlow.next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("quoId"));
        QuotationDatabase db = new QuotationDatabase(edit);
        // The save updates quotation 1 in place: still one quotation for the company, and two item
        // rows, the old pipe and the new valve, not three.
        assertEquals(1, db.getQuotationsForCompany(AppFlow.selectedCompany()).size());
        Cursor row = db.getQuotationCursor("1");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Acme Holdings", col(row, "cli_com_name"));
        assertEquals("64.80", col(row, "quo_tax_v_1"));
        assertEquals("424.80", col(row, "quo_total"));
        row.close();
        assertEquals(2, db.getQuotationProducts("1").size());
    }

    @Test
    public void backFromEditGoesToTheList() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        // The edit screen is opened directly with the extras the list would pass.
        Intent intent = new Intent(AppFlow.app(), EQuotation.class)
                .putExtra("quoId", "1").putExtra("quoHeader", "Quotation");
        EQuotation edit = Robolectric.buildActivity(EQuotation.class, intent).setup().get();
        edit.onBackPressed();

        // Back from edit starts the list screen and finishes the edit screen.
        assertEquals(MQuotation.class.getName(), AppFlow.nextScreen());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesRowsAndReloadsList() {
        quotations(new String[]{"Acme Traders", "Zeta Corp"}, new String[]{"05/01/2023", "10/03/2023"});
        MQuotation list = Flow.openList();
        // Row 0 is the newest quotation, Zeta Corp's with id 2; confirming the dialog deletes it.
        Flow.rows(list).getChildAt(0).findViewById(R.id.lin_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete and list reload are seen only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        QuotationDatabase db = new QuotationDatabase(list);
        Cursor row = db.getQuotationCursor("2");
        assertEquals(0, row.getCount());
        row.close();
        // Both the quotation and its item rows are gone, and the reloaded list keeps only Acme
        // Traders.
        assertEquals(0, db.getQuotationProducts("2").size());
        RecyclerView rows = Flow.rows(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Acme Traders", AppFlow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals(list.getString(R.string.results) + " (1)", AppFlow.text(list, R.id.qtotal_item));
    }

    @Test
    public void laterKeepsTheQuotation() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).findViewById(R.id.lin_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor row = new QuotationDatabase(list).getQuotationCursor("1");
        assertEquals(1, row.getCount());
        row.close();
        assertEquals(1, Flow.rows(list).getAdapter().getItemCount());
    }
}
