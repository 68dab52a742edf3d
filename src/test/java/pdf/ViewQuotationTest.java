/*
 * Robolectric tests of VQuotation, showing the quotation that PdfApp fills in and saves from the
 * home editor. The amounts follow from the saved values: 2 x 150 = 300, a 10 % discount of 30, GST
 * at 18 % on 270 = 48.60, and a total of 318.60. The first test also checks that opening the view
 * posts the client to the server and stores the server's answer locally, and that a second view
 * adds nothing. The other tests cover back and up leading to the quotation list, and an unknown
 * quotation id that shows empty values.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.database.QuotationDatabase;
import app.ui.AppUtils;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/** Issue 6 job 1: a quotation saved in the home editor, shown by VQuotation. */
@RunWith(RobolectricTestRunner.class)
public class ViewQuotationTest extends ServerTest {
    private List<Map<String, String>> serverClients(String name) {
        // Only client rows with the given name are counted, so other rows on the stub server do
        // not affect the checks.
        return server.rows("clients").stream().filter(c -> name.equals(c.get("c_name"))).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void savedQuotationShowsItsBlocksAndTotalsAndRecordsItsClientOnce() {
        VQuotation view = PdfApp.viewSavedQuotation(server);

        assertEquals("View Quotation", view.getSupportActionBar().getTitle().toString());
        assertEquals(PdfApp.COMPANY, AppFlow.text(view, R.id.comName));
        assertEquals(PdfApp.CLIENT, AppFlow.text(view, R.id.cliName));
        assertEquals("Quotation No. 7", AppFlow.text(view, R.id.comQuoNumber));
        RecyclerView items = view.findViewById(R.id.recycler_view);
        Session.layOut(items);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Pipe", AppFlow.text(view, R.id.item_name));
        // One item of 2 x 150 gives an item total of 300, and the subtotal equals it because there
        // is only one line.
        assertEquals(AppUtils.formatCurrency(300.0), AppFlow.text(view, R.id.item_total));
        assertEquals(AppUtils.formatCurrency(300.0), AppFlow.text(view, R.id.subtotal_price));
        assertEquals(View.VISIBLE, view.findViewById(R.id.d_price).getVisibility());
        // The discount row is shown because the discount is not zero: 10 % of 300 is 30.
        assertEquals(AppUtils.formatCurrency(30.0), AppFlow.text(view, R.id.d_price));
        assertEquals("GST (18%)", AppFlow.text(view, R.id.tax1Name));
        // Tax is charged on the discounted amount: (300 - 30) x 0.18 = 48.6.
        assertEquals(AppUtils.formatCurrency(48.6), AppFlow.text(view, R.id.tax1Total));
        // No second tax was entered, so its row is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.tax2Name).getVisibility());
        // 300 - 30 + 48.6 = 318.6, which is shown both as the grand total and in the bottom total.
        assertEquals(AppUtils.formatCurrency(318.6), AppFlow.text(view, R.id.grandTotal));
        assertEquals(AppUtils.formatCurrency(318.6), AppFlow.text(view, R.id.total_price));
        // No logo was set, and the logo view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.comapany_logo).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lin_ads).getVisibility());

        // the view posts the client to add_client.php; the app stores the server's answer
        QuotationDatabase db = new QuotationDatabase(view);
        // The local client lookup is keyed by the company the app currently has selected.
        String companyId = AppFlow.selectedCompany();
        // The client is posted off the main thread, so the test polls for up to 10 s until one
        // local record exists.
        assertTrue("client posted", Ui.waitFor(() -> db.getCvsForCompany(companyId).size() == 1, 10_000));
        assertEquals(1, serverClients(PdfApp.CLIENT).size());

        // a second view of the same quotation is refused by the server and adds nothing
        Intent again = new Intent(view, VQuotation.class).putExtra("quoId", view.getIntent().getStringExtra("quoId"))
                .putExtra("quoHeader", "Quotation");
        // A second screen for the same "quoId" posts the client again, and the counts below show
        // that neither side gains a row.
        Robolectric.buildActivity(VQuotation.class, again).setup();
        // The condition never holds, so this call simply waits 1.5 s for any second post to
        // complete.
        Ui.waitFor(() -> false, 1_500);
        assertEquals(1, serverClients(PdfApp.CLIENT).size());
        assertEquals(1, db.getCvsForCompany(companyId).size());
    }

    @Test
    public void backAndUpLeadToTheQuotationList() {
        VQuotation view = PdfApp.viewSavedQuotation(server);

        view.onBackPressed();
        // Back and up both start MQuotation.
        assertEquals(MQuotation.class.getName(), AppFlow.next().getComponent().getClassName());
        shadowOf(view).clickMenuItem(android.R.id.home);
        assertEquals(MQuotation.class.getName(), AppFlow.next().getComponent().getClassName());
    }

    @Test
    public void unknownQuotationShowsNoValues() {
        PdfApp.serverCompany(server, "USD ($)");
        AppFlow.syncedHome();
        // No quotation "999" was saved, so the screen hides the company and client names, lists no
        // items and shows a zero total.
        Intent intent = new Intent(AppFlow.app(), VQuotation.class).putExtra("quoId", "999").putExtra("quoHeader", "Quotation");
        VQuotation view = Robolectric.buildActivity(VQuotation.class, intent).setup().get();

        assertEquals(View.GONE, view.findViewById(R.id.comName).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.cliName).getVisibility());
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(AppUtils.formatCurrency(0.0), AppFlow.text(view, R.id.grandTotal));
    }
}
