package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.EQuotation;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.database.QuotationDatabase;
import app.ui.AppUtils;
import stubserver.VendorServer;

/** Issue 5, the quotation list and the edit screen (jobs Q10-Q14). */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private VendorServer server;

    @Before
    public void startServer() {
        server = VendorServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A synced company and one saved quotation per client, each with one item 1 x 100. */
    private void quotations(String[] clients, String[] dates) {
        Flow.company(server);
        NQuotation home = Flow.syncedHome();
        for (int i = 0; i < clients.length; i++) {
            if (i > 0) home = Flow.reopenHome();
            Flow.save(home, clients[i], dates[i], "Pipe", "1", "100");
        }
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SearchView found = searchView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String col(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    @Test
    public void listShowsCompanyQuotationsWithAdRowsAndFiltersByPeriod() {
        quotations(new String[]{"Acme Traders", "Beta Retail", "Acme Works", "Zeta Corp"},
                new String[]{"05/01/2023", "10/03/2023", "15/06/2022", "20/11/2021"});
        MQuotation list = Flow.openList();
        RecyclerView rows = Flow.rows(list);

        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals(1, rows.getAdapter().getItemViewType(3));
        assertEquals(list.getString(R.string.results) + " (4)", Flow.text(list, R.id.qtotal_item));
        assertEquals("Quotation 4", Flow.text(rows.getChildAt(0), R.id.est_quo_num));
        assertEquals("Zeta Corp", Flow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals(AppUtils.formatCurrency(100), Flow.text(rows.getChildAt(0), R.id.est_quo_amount));

        ((Spinner) list.findViewById(R.id.year_spinner)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) list.findViewById(R.id.month_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        rows = Flow.rows(list);

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Beta Retail", Flow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals("10/03/2023", Flow.text(rows.getChildAt(0), R.id.est_quo_date));
        assertEquals(list.getString(R.string.results) + " (1)", Flow.text(list, R.id.qtotal_item));
    }

    @Test
    public void searchNeedsPaidPlan() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        MQuotation list = Flow.openList();
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);

        assertTrue(menu.findItem(R.id.s_item).isVisible());
        assertFalse(menu.findItem(R.id.s_view).isVisible());
        shadowOf(list).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search Quotation!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPlanSearchFiltersRowsWithoutAdRows() {
        Flow.paidPlan(server);
        quotations(new String[]{"Acme Traders", "Zeta Corp", "Acme Works", "Beta Retail"},
                new String[]{"05/01/2023", "10/03/2023", "15/06/2022", "20/11/2021"});
        MQuotation list = Flow.openList();
        assertEquals(4, Flow.rows(list).getAdapter().getItemCount());
        // the menu the action bar built: its search field
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = searchView(list.getWindow().getDecorView());
        search.setQuery("acme", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        RecyclerView rows = Flow.rows(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Acme Works", Flow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals("Acme Traders", Flow.text(rows.getChildAt(1), R.id.est_quo_c_name));
        assertEquals(list.getString(R.string.results) + " (2)", Flow.text(list, R.id.qtotal_item));
    }

    @Test
    public void rowTapOpensTheViewScreen() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).performClick();

        Intent view = Flow.next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("quoId"));
        assertEquals(list.getString(R.string.hdr_quotn), view.getStringExtra("quoHeader"));
    }

    @Test
    public void editShowsSavedQuotationAndSavesItBackWithItsItemsReplaced() {
        Flow.company(server);
        NQuotation home = Flow.syncedHome();
        Flow.type(home, R.id.dis_per, "10");
        Flow.type(home, R.id.tax_1, "GST");
        Flow.type(home, R.id.tax_rate_1, "18");
        Flow.type(home, R.id.quo_po_so, "PO-7");
        Flow.save(home, "Acme Traders", "05/01/2023", "Pipe", "2", "150");

        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).findViewById(R.id.lin_edit).performClick();
        Intent intent = Flow.next();
        assertEquals(EQuotation.class.getName(), intent.getComponent().getClassName());
        EQuotation edit = Robolectric.buildActivity(EQuotation.class, intent).setup().get();

        assertEquals(edit.getString(R.string.edit_quotation), edit.getSupportActionBar().getTitle().toString());
        assertEquals("Acme Traders", Flow.text(edit, R.id.cli_com_name));
        assertEquals("05/01/2023", Flow.text(edit, R.id.quo_date));
        assertEquals("1", Flow.text(edit, R.id.quo_sr_no));
        assertEquals("PO-7", Flow.text(edit, R.id.quo_po_so));
        assertEquals("10", Flow.text(edit, R.id.dis_per));
        assertEquals("GST", Flow.text(edit, R.id.tax_1));
        assertEquals("18.00", Flow.text(edit, R.id.tax_rate_1));
        assertEquals("", Flow.text(edit, R.id.tax_rate_2));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.item_list)).getAdapter().getItemCount());
        assertEquals(AppUtils.formatCurrency(318.6), Flow.text(edit, R.id.grand_total));

        Flow.type(edit, R.id.cli_com_name, "Acme Holdings");
        Flow.addItem(edit, "Valve", "1", "100");
        edit.findViewById(R.id.save_quotation).performClick();

        Intent view = Flow.next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        assertEquals("1", view.getStringExtra("quoId"));
        QuotationDatabase db = new QuotationDatabase(edit);
        assertEquals(1, db.getQuotationsForCompany(companyOf(edit)).size());
        Cursor row = db.getQuotationCursor("1");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Acme Holdings", col(row, "cli_com_name"));
        assertEquals("64.80", col(row, "quo_tax_v_1"));
        assertEquals("424.80", col(row, "quo_total"));
        row.close();
        assertEquals(2, db.getQuotationProducts("1").size());
    }

    private static String companyOf(android.content.Context context) {
        return context.getSharedPreferences("SCompany", 0).getString("comId", "");
    }

    @Test
    public void backFromEditGoesToTheList() {
        quotations(new String[]{"Acme Traders"}, new String[]{"05/01/2023"});
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EQuotation.class)
                .putExtra("quoId", "1").putExtra("quoHeader", "Quotation");
        EQuotation edit = Robolectric.buildActivity(EQuotation.class, intent).setup().get();
        edit.onBackPressed();

        assertEquals(MQuotation.class.getName(), Flow.nextClass());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesRowsAndReloadsList() {
        quotations(new String[]{"Acme Traders", "Zeta Corp"}, new String[]{"05/01/2023", "10/03/2023"});
        MQuotation list = Flow.openList();
        Flow.rows(list).getChildAt(0).findViewById(R.id.lin_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        QuotationDatabase db = new QuotationDatabase(list);
        Cursor row = db.getQuotationCursor("2");
        assertEquals(0, row.getCount());
        row.close();
        assertEquals(0, db.getQuotationProducts("2").size());
        RecyclerView rows = Flow.rows(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Acme Traders", Flow.text(rows.getChildAt(0), R.id.est_quo_c_name));
        assertEquals(list.getString(R.string.results) + " (1)", Flow.text(list, R.id.qtotal_item));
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
