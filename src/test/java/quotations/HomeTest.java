/*
 * Checks what the home screen does after login, on Robolectric against the ServerTest server:
 * which company it shows or registers, how it behaves with that server stopped, which screens its
 * menu and bottom bar start, how the account's plan decides ads and reports, and how the header
 * popup sets the quotation header. Started screens are read back through AppFlow.next and
 * AppFlow.nextScreen instead of being opened.
 */
package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.ExitActivity;
import com.talvaza.quotation.activity.UserProfile;
import com.talvaza.quotation.dashboard.activity.Chart;
import com.talvaza.quotation.dashboard.activity.Dashboard;
import com.talvaza.quotation.faq.activity.Faq;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.database.QuotationDatabase;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/** Issue 5, home screen: NQuotation after login (jobs Q1-Q5). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
    @Test
    public void homeShowsEditorForTheSyncedCompanyWithAds() {
        Flow.company(server);
        // After a sync the editor shows the synced company, the default header, today's date and
        // serial 1; on the default plan ads show and the report tab stays visible.
        NQuotation home = AppFlow.syncedHome();

        assertEquals("Alpha Traders", AppFlow.text(home, R.id.com_name));
        assertEquals(home.getString(R.string.hdr_quotn), AppFlow.text(home, R.id.quo_header));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), AppFlow.text(home, R.id.quo_date));
        assertEquals("1", AppFlow.text(home, R.id.quo_sr_no));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_ads).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_bttm_report).getVisibility());
    }

    @Test
    public void firstStartWithoutCompanyAsksServerAndStaysWithoutCompany() {
        NQuotation home = AppFlow.home();
        // The condition is never true, so this only lets three seconds pass for whatever the
        // screen asked the server.
        Ui.waitFor(() -> false, 3_000);

        // With nothing for the master on the server, no company is selected, shown or stored, and
        // the screen stays open.
        assertEquals("", AppFlow.selectedCompany());
        assertEquals("", AppFlow.text(home, R.id.com_name));
        assertEquals(0, new QuotationDatabase(home).countCompaniesForUser(AppFlow.MASTER));
        assertFalse(home.isFinishing());
    }

    @Test
    public void companyOfTheUsersServerQuotationIsRegisteredAndShown() {
        // A server quotation of the master carries company fields but there is no company row; the
        // home screen registers a company from them on the server, selects it and stores it
        // locally.
        server.add("quotations", AppFlow.row("u_id", AppFlow.MASTER, "com_name", "Kappa Works", "com_tax_no", "GST-K",
                "com_street", "1 Mill Rd", "com_town", "Nagpur", "com_mob_no", "9000000011",
                "com_email", "k@kappa.example"));
        NQuotation home = AppFlow.home();

        assertTrue("company registered", Ui.waitFor(() -> !AppFlow.selectedCompany().isEmpty(), 15_000));
        assertEquals("Kappa Works", AppFlow.text(home, R.id.com_name));
        Map<String, String> registered = server.rows("companies").get(0);
        assertEquals(AppFlow.selectedCompany(), registered.get("id"));
        // The server's company takes its c_id from the quotation's com_tax_no, and the local row
        // takes its first address line from com_street.
        assertEquals("GST-K", registered.get("c_id"));
        Cursor stored = new QuotationDatabase(home).getCompanyCursor(AppFlow.selectedCompany());
        assertTrue(stored.moveToFirst());
        assertEquals("1 Mill Rd", stored.getString(stored.getColumnIndex("c_addr_line_1")));
        stored.close();
    }

    @Test
    public void serverDownLeavesHomeWithoutCompany() {
        Intent intent = Session.logIn();
        // Stopping the server after login but before the screen is built makes the home screen's
        // requests fail.
        server.stop();
        NQuotation home = Robolectric.buildActivity(NQuotation.class, intent).setup().get();
        Ui.waitFor(() -> false, 3_000);

        assertEquals("", AppFlow.selectedCompany());
        assertEquals("", AppFlow.text(home, R.id.com_name));
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeMenuOpensTheScreensNothingElseStarts() {
        NQuotation home = AppFlow.home();
        int[] items = {R.id.m_dashboard, R.id.m_chart, R.id.m_pdf, R.id.m_sync, R.id.m_profile,
                R.id.m_language, R.id.m_company, R.id.m_user, R.id.m_faq};
        Class<?>[] screens = {Dashboard.class, Chart.class, ManagePdf.class, MAppSync.class, UserProfile.class,
                PLanguage.class, MCompany.class, MUser.class, Faq.class};
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // The menu holds exactly these nine items, so a new item must be added to both arrays at
        // the same index.
        assertEquals(items.length, menu.size());

        Intent started = null;
        // Each item is clicked and its started intent taken before the next click, so items and
        // screens pair up by index.
        for (int i = 0; i < items.length; i++) {
            assertNotNull(menu.findItem(items[i]));
            shadowOf(home).clickMenuItem(items[i]);
            started = AppFlow.next();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Only the last intent, the one for Faq, is kept after the loop, so only its cFrom extra
        // is checked.
        assertEquals("inside", started.getStringExtra("cFrom"));
    }

    @Test
    public void bottomBarOpensListsAndKeepsReportsBehindTheGate() {
        NQuotation home = AppFlow.home();

        home.findViewById(R.id.lin_bttm_home).performClick();
        // The home tab starts nothing.
        assertNull(AppFlow.nextScreen());
        home.findViewById(R.id.lin_bttm_client).performClick();
        assertEquals(MCliVen.class.getName(), AppFlow.nextScreen());
        home.findViewById(R.id.lin_bttm_product).performClick();
        assertEquals(MProduct.class.getName(), AppFlow.nextScreen());
        home.findViewById(R.id.lin_bttm_quotation).performClick();
        assertEquals(MQuotation.class.getName(), AppFlow.nextScreen());

        // On the default plan the report tab starts no screen and shows the upgrade toast; back
        // from home opens ExitActivity.
        home.findViewById(R.id.lin_bttm_report).performClick();
        assertNull(AppFlow.nextScreen());
        assertEquals(home.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), AppFlow.nextScreen());
    }

    @Test
    public void paidPlanHidesAdsAndOpensReports() {
        // With this plan on the server account, ads are hidden and the report tab opens MReport.
        AppFlow.plan(server, "advance_one_year");
        NQuotation home = AppFlow.home();

        assertEquals(View.GONE, home.findViewById(R.id.lin_ads).getVisibility());
        home.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(MReport.class.getName(), AppFlow.nextScreen());
    }

    @Test
    public void planPastItsExpiryDateKeepsAdsAndReportsBehindTheGate() {
        AppFlow.plan(server, "advance_one_year");
        // Same plan, but with an expiry date already past, so ads show and reports stay behind the
        // upgrade toast.
        server.rows("accounts").get(0).put("expiry_date", "2020-01-31");
        NQuotation home = AppFlow.home();

        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_ads).getVisibility());
        home.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(home.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerPopupSetsPresetOrTypedHeader() {
        NQuotation home = AppFlow.home();
        home.findViewById(R.id.quo_header).performClick();
        PopupWindow popup = AppFlow.popup();
        // The popup stays open while options change; the second radio button sets the estimate
        // header at once.
        assertTrue(popup.isShowing());
        View content = popup.getContentView();

        ((RadioButton) content.findViewById(R.id.radio_button_2)).performClick();
        assertEquals(home.getString(R.string.hdr_estimate), AppFlow.text(home, R.id.quo_header));

        ((RadioButton) content.findViewById(R.id.radio_button_3)).performClick();
        // The third button reveals a text field whose contents become the header as they are
        // typed.
        assertEquals(View.VISIBLE, content.findViewById(R.id.new_header).getVisibility());
        AppFlow.type(content, R.id.new_header, "Proforma");
        assertEquals("Proforma", AppFlow.text(home, R.id.quo_header));
    }

    @Test
    public void emptyCustomHeaderFallsBackToTheFirstPreset() {
        NQuotation home = AppFlow.home();
        home.findViewById(R.id.quo_header).performClick();
        View content = AppFlow.popup().getContentView();
        ((RadioButton) content.findViewById(R.id.radio_button_3)).performClick();
        AppFlow.type(content, R.id.new_header, "Proforma");
        // Clearing the custom header does not leave it blank: the header reverts to the first
        // preset and a toast says it can't be empty.
        AppFlow.type(content, R.id.new_header, "");

        assertEquals(home.getString(R.string.hdr_quotn), AppFlow.text(home, R.id.quo_header));
        assertEquals("Oops, Header Can't  be Empty ", ShadowToast.getTextOfLatestToast());
    }
}
