/*
 * Covers the report tab in the bottom bar, the report menu it opens and the three reports that
 * menu leads to. Without a paid plan, the tab on the home, dashboard and chart screens only shows
 * an upgrade toast and starts nothing. With a plan set on the stub server before the home sync,
 * the menu lists three reports, and each report lists rows built from three quotations saved
 * through the home editor. assertRows compares every shown row's four text fields, in order, plus
 * the results count header.
 */
package insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talvaza.quotation.R;
import com.talvaza.quotation.dashboard.activity.Chart;
import com.talvaza.quotation.dashboard.activity.Dashboard;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.talvaza.quotation.report.activity.VReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;

/** Issue 11, job 3: the report tab, the report menu and its three reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ServerTest {
    @Before
    public void setUp() {
        // Every test in this class starts with one company on the stub server.
        AppFlow.company(server, "Alpha Traders", "India");
    }

    /** Three quotations saved through the home editor: Gamma 100, Delta 2 x 150, Gamma 50. */
    private static NQuotation homeWithQuotations() {
        NQuotation home = AppFlow.syncedHome();
        // All three dates fall in February 2024. The second quotation is 2 x 150 = 300, and the
        // first and third go to the same client.
        AppFlow.saveQuotation(home, "01/02/2024", "1", "Gamma Ltd", "Pipe", "1", "100");
        AppFlow.saveQuotation(AppFlow.reopenHome(), "05/02/2024", "2", "Delta Co", "Rod", "2", "150");
        AppFlow.saveQuotation(AppFlow.reopenHome(), "09/02/2024", "3", "Gamma Ltd", "Nut", "1", "50");
        return AppFlow.reopenHome();
    }

    private static MReport openReports(NQuotation home) {
        home.findViewById(R.id.lin_bttm_report).performClick();
        // The tab tap is expected to start the report menu, so this helper is only meaningful when
        // a paid plan is set.
        return AppFlow.open(MReport.class);
    }

    /** Taps the report menu row {@code index} and shows the report it opens. */
    private static VReport openReport(MReport menu, int index) {
        // Menu rows are tapped by index: 0 is the quotation report, 1 the product report and 2 the
        // client report.
        Rows.shown(menu.findViewById(R.id.m_report_type)).get(index).performClick();
        return AppFlow.open(VReport.class);
    }

    private static String[] row(View row) {
        return new String[] {AppFlow.text(row, R.id.est_quo_num), AppFlow.text(row, R.id.est_quo_c_name),
                AppFlow.text(row, R.id.est_quo_amount), AppFlow.text(row, R.id.est_quo_date)};
    }

    private static void assertRows(VReport report, String[]... expected) {
        List<View> rows = Rows.shown(report.findViewById(R.id.report_list));
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            String[] actual = row(rows.get(i));
            // All four fields of each row are compared, and the row index goes into the failure
            // message.
            for (int j = 0; j < 4; j++) assertEquals("row " + i, expected[i][j], actual[j]);
        }
        // The header is the results label followed by the row count in parentheses. With no rows
        // it reads "(0)".
        assertEquals(report.getString(R.string.results) + " (" + expected.length + ")",
                AppFlow.text(report, R.id.total_item));
    }

    @Test
    public void withoutAPaidPlanTheReportTabsShowTheUpgradeMessage() {
        NQuotation home = AppFlow.syncedHome();
        String upgrade = home.getString(R.string.active_upgrade);
        home.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
        // A null next screen means the tap started no activity.
        assertNull(AppFlow.nextScreen());

        Dashboard dashboard = AppFlow.openFromMenu(home, R.id.m_dashboard, Dashboard.class);
        // The earlier toast is cleared so that a stale toast cannot satisfy the next check.
        ShadowToast.reset();
        dashboard.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextScreen());

        Chart chart = AppFlow.openFromMenu(home, R.id.m_chart, Chart.class);
        ShadowToast.reset();
        chart.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextScreen());
    }

    @Test
    public void withAPaidPlanTheReportMenuListsThreeReports() {
        // The tests use three plan names, and each one unlocks the reports.
        AppFlow.plan(server, "advance_one_year");
        MReport menu = openReports(AppFlow.syncedHome());

        List<View> rows = Rows.shown(menu.findViewById(R.id.m_report_type));
        assertEquals(3, rows.size());
        assertEquals("Quotation Report", AppFlow.text(rows.get(0), R.id.menu_title));
        assertEquals("Product Report", AppFlow.text(rows.get(1), R.id.menu_title));
        assertEquals("Client Report", AppFlow.text(rows.get(2), R.id.menu_title));
        // Opening the menu creates a report folder inside the app's folder under external files.
        assertTrue(new File(menu.getExternalFilesDir(null), menu.getString(R.string.app_name) + "/"
                + menu.getString(R.string.hdr_report)).isDirectory());
        // On a paid plan the ad strip is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.lin_ads).getVisibility());
        // The menu's own report tab passes its gate too.
        menu.findViewById(R.id.lin_bttm_report).performClick();
        // Tapping the report tab on the menu screen itself starts the menu again rather than
        // showing the toast.
        assertEquals(MReport.class.getName(), AppFlow.next().getComponent().getClassName());
    }

    @Test
    public void quotationReportListsEachQuotationNewestFirst() {
        AppFlow.plan(server, "advance_one_year");
        VReport report = openReport(openReports(homeWithQuotations()), 0);
        // One row per quotation, newest date first. The amount is the quotation total, such as 2 x
        // 150 = 300.00 for the second one.
        assertEquals("Quotation Report", report.getSupportActionBar().getTitle());
        assertRows(report,
                new String[] {"Quotation 3", "Gamma Ltd", "50.00", "09/02/2024"},
                new String[] {"Quotation 2", "Delta Co", "300.00", "05/02/2024"},
                new String[] {"Quotation 1", "Gamma Ltd", "100.00", "01/02/2024"});
    }

    @Test
    public void productReportListsEachQuotedLine() {
        AppFlow.plan(server, "trial");
        VReport report = openReport(openReports(homeWithQuotations()), 1);
        // One row per quoted product line, with the product name in the number's place and the
        // line amount and quotation date alongside.
        assertRows(report,
                new String[] {"Nut", "Gamma Ltd", "50.00", "09/02/2024"},
                new String[] {"Rod", "Delta Co", "300.00", "05/02/2024"},
                new String[] {"Pipe", "Gamma Ltd", "100.00", "01/02/2024"});
    }

    @Test
    public void clientReportListsEachClientWithItsQuotations() {
        AppFlow.plan(server, "advance_six_month");
        VReport report = openReport(openReports(homeWithQuotations()), 2);
        // Rows are grouped by client. The first client has 2 quotations totalling 100 + 50 =
        // 150.00 and shows its latest date. The second has 1 quotation of 300.00.
        assertRows(report,
                new String[] {"2 Quotation", "Gamma Ltd", "150.00", "09/02/2024"},
                new String[] {"1 Quotation", "Delta Co", "300.00", "05/02/2024"});
        // Back leads to the report menu.
        report.onBackPressed();
        // Going back from a report is expected to start the report menu.
        assertEquals(MReport.class.getName(), AppFlow.next().getComponent().getClassName());
    }

    @Test
    public void anUnknownReportKeyListsNothing() {
        // The report screen is started directly with its two extras. A key it does not know gives
        // an empty list and a "(0)" header.
        Intent intent = new Intent(AppFlow.app(), VReport.class).putExtra("rKey", "XReport").putExtra("rTitle", "X");
        VReport report = Robolectric.buildActivity(VReport.class, intent).setup().get();
        assertRows(report);
    }
}
