/*
 * Checks the dashboard opened from the home menu: its six count badges, the screen each badge
 * opens, and the recent-quotation list with its delete action. Each test starts from one company
 * created on the stub server in setUp. Quotations are saved through the home editor, and save
 * hands back a freshly reopened home screen for the next one. The PDF badge is checked against a
 * real export, counted on disk by walking the app's folder under external files.
 */
package insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.dashboard.activity.Dashboard;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database.QuotationDatabase;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/** Issue 11, jobs 1: the dashboard from the home menu, over quotations saved through the app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTest {
    private String companyId;

    @Before
    public void setUp() {
        // Kept so products and clients can be seeded for this company and the delete test can
        // count its quotations in the database.
        companyId = AppFlow.company(server, "Alpha Traders", "India");
    }

    private static String today() {
        // Formats the date with Locale.US, so the digits and pattern match the editor's dd/MM/yyyy
        // whatever the default locale. A quotation dated this way falls in both the today and the
        // monthly badge.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /** Saves a quotation through the home editor and comes back to a fresh home screen. */
    private static NQuotation save(NQuotation home, String date, String serial, String client, String price) {
        AppFlow.saveQuotation(home, date, serial, client, "Pipe", "1", price);
        return AppFlow.reopenHome();
    }

    @Test
    public void badgesCountTheCompanysQuotationsProductsClientsAndPdfs() {
        // Three products are seeded, P1 to P3, so the product badge should read 3.
        for (int i = 1; i <= 3; i++) AppFlow.product(server, companyId, "P" + i, "Item " + i, "10");
        AppFlow.client(server, companyId, "Gamma Ltd");
        AppFlow.client(server, companyId, "Delta Co");
        NQuotation home = AppFlow.syncedHome();
        // The first quotation is exported as a PDF through its view screen.
        VQuotation view = Robolectric.buildActivity(VQuotation.class,
                AppFlow.saveQuotation(home, today(), "1", "Gamma Ltd", "Pipe", "1", "100")).setup().get();
        // Exporting opens a popup listing PDF formats, and the first row shown is tapped to pick
        // one.
        view.findViewById(R.id.export_pdf).performClick();
        RecyclerView formats = AppFlow.popup().getContentView().findViewById(R.id.rec_pdf_format);
        Rows.shown(formats).get(0).performClick();
        File folder = new File(AppFlow.app().getExternalFilesDir(null), AppFlow.app().getString(R.string.app_name));
        // The PDF is written off the main thread, so the test polls for up to 15 seconds until
        // exactly one .pdf file exists.
        assertTrue("pdf written", Ui.waitFor(() -> countPdfs(folder) == 1, 15_000));
        // The second quotation is dated today for 200. The third is dated in 2020, so it counts
        // only in the total badge.
        home = save(AppFlow.reopenHome(), today(), "2", "Delta Co", "200");
        home = save(home, "01/01/2020", "3", "Gamma Ltd", "50");

        Dashboard dashboard = AppFlow.openFromMenu(home, R.id.m_dashboard, Dashboard.class);

        List<View> badges = Rows.shown(dashboard.findViewById(R.id.badge_list));
        assertEquals(6, badges.size());
        // Today's badge counts quotations 1 and 2: 100 + 200 = 300.00. The monthly badge matches
        // it because both are dated today. The total adds the 2020 quotation: 3 quotations and
        // 350.00. Badges with a null amount must hide the amount view.
        String[][] expected = {
                {"2", dashboard.getString(R.string.today_quotation), "300.00"},
                {"2", dashboard.getString(R.string.monthly_quotation), "300.00"},
                {"3", dashboard.getString(R.string.total_quotation), "350.00"},
                {"3", dashboard.getString(R.string.product), null},
                {"2", dashboard.getString(R.string.client), null},
                {"1", dashboard.getString(R.string.pdf), null}};
        for (int i = 0; i < 6; i++) {
            View badge = badges.get(i);
            assertEquals(expected[i][0], AppFlow.text(badge, R.id.badge_count));
            assertEquals(expected[i][1], AppFlow.text(badge, R.id.badge_title));
            if (expected[i][2] == null) {
                assertEquals(View.GONE, badge.findViewById(R.id.badge_amount).getVisibility());
            } else {
                assertEquals(expected[i][2], AppFlow.text(badge, R.id.badge_amount));
            }
        }
        List<View> recent = Rows.shown(dashboard.findViewById(R.id.quo_list));
        assertEquals(3, recent.size());
        // The first row is the last saved quotation, even though its date is the oldest.
        assertEquals("Quotation 3", AppFlow.text(recent.get(0), R.id.est_quo_num));
        // No plan is set in this test, so the ad strip is expected to show.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_ads).getVisibility());
    }

    private static int countPdfs(File dir) {
        // listFiles gives null when the folder does not exist yet. That counts as zero, so polling
        // can start before the export creates the folder.
        File[] files = dir.listFiles();
        if (files == null) return 0;
        int n = 0;
        // Subfolders are searched recursively, and only files whose names end in .pdf are counted.
        for (File f : files) n += f.isDirectory() ? countPdfs(f) : f.getName().endsWith(".pdf") ? 1 : 0;
        return n;
    }

    @Test
    public void badgeTapsOpenTheListsTheyCount() {
        NQuotation home = AppFlow.syncedHome();
        Dashboard dashboard = AppFlow.openFromMenu(home, R.id.m_dashboard, Dashboard.class);
        List<View> badges = Rows.shown(dashboard.findViewById(R.id.badge_list));
        // Without quotations or an app folder every count is 0.
        for (View badge : badges) assertEquals("0", AppFlow.text(badge, R.id.badge_count));
        // The badges map to screens by position: the three quotation badges open the quotation
        // list, then come products, clients and PDFs.
        Class<?>[] screens = {MQuotation.class, MQuotation.class, MQuotation.class, MProduct.class, MCliVen.class,
                ManagePdf.class};
        for (int i = 0; i < 6; i++) {
            badges.get(i).performClick();
            // Each tap must start exactly the screen that belongs to its badge's position.
            assertEquals(screens[i].getName(), AppFlow.next().getComponent().getClassName());
        }
    }

    @Test
    public void deletingARecentQuotationReloadsTheList() {
        NQuotation home = AppFlow.syncedHome();
        home = save(home, today(), "1", "Gamma Ltd", "100");
        home = save(home, today(), "2", "Delta Co", "200");
        home = save(home, today(), "3", "Gamma Ltd", "300");
        Dashboard dashboard = AppFlow.openFromMenu(home, R.id.m_dashboard, Dashboard.class);
        RecyclerView list = dashboard.findViewById(R.id.quo_list);
        View newest = Rows.shown(list).get(0);
        assertEquals("Quotation 3", AppFlow.text(newest, R.id.est_quo_num));

        // Delete first asks for confirmation. The positive button confirms it, and the idle lets
        // the list reload before it is read.
        newest.findViewById(R.id.lin_delete).performClick();
        AppFlow.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(10);

        List<View> left = Rows.shown(list);
        assertEquals(2, left.size());
        assertEquals("Quotation 2", AppFlow.text(left.get(0), R.id.est_quo_num));
        // The database is checked as well. Quotation 3's product line is gone, while quotations 1
        // and 2 each keep the single line they were saved with.
        QuotationDatabase db = new QuotationDatabase(dashboard);
        assertEquals(2, db.countQuotationsForCompany(companyId));
        assertEquals(0, db.getQuotationProducts("3").size());
        assertEquals(2, db.getQuotationProducts("1").size() + db.getQuotationProducts("2").size());
    }
}
