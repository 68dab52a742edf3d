package companies;

import static companies.Office.MASTER;
import static companies.Office.addCompany;
import static companies.Office.companies;
import static companies.Office.home;
import static companies.Office.list;
import static companies.Office.local;
import static companies.Office.open;
import static companies.Office.row;
import static companies.Office.selected;
import static companies.Office.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.master.company.activity.NUCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.VendorServer;
import testutil.Ui;

/** Companies (issue 7): each job from the app's start, against the vendor server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
    private VendorServer server;

    @Before
    public void startServer() {
        server = VendorServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstCompanyIsSavedOnTheServerAndSelected() {
        NQuotation home = home();
        MCompany screen = companies(home);
        shadowOf(screen).clickMenuItem(R.id.n_item);
        NUCompany form = open(NUCompany.class);
        assertEquals(View.GONE, form.findViewById(R.id.lin_logo).getVisibility());
        Office.fill(form, "Alpha Traders", "27AAAPA1234A1Z5", "Pune");
        Office.pickCountry(form, "ind", "India");
        assertEquals("India", text(form.getWindow().getDecorView(), R.id.et_country));
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("saved", Ui.waitFor(form::isFinishing, 30_000));

        assertEquals(1, server.rows("companies").size());
        Map<String, String> onServer = server.rows("companies").get(0);
        String id = onServer.get("id");
        assertEquals(MASTER, onServer.get("u_id"));
        assertEquals("Alpha Traders", onServer.get("c_name"));
        assertEquals("27AAAPA1234A1Z5", onServer.get("c_id"));
        assertEquals("India", onServer.get("c_addr_country"));
        assertEquals("Prices include tax", onServer.get("notes"));

        assertEquals("Alpha Traders", local(id, "c_name"));
        assertEquals("27AAAPA1234A1Z5", local(id, "c_gst_tax_num"));
        assertEquals("12 Market Rd", local(id, "c_addr_line_1"));
        assertEquals("Old Town", local(id, "c_addr_ine_2"));
        assertEquals("Shivaji Nagar", local(id, "c_addr_locality"));
        assertEquals("Pune", local(id, "c_addr_city"));
        assertEquals("MH", local(id, "c_addr_state"));
        assertEquals("411001", local(id, "c_addr_zipcode"));
        assertEquals("India", local(id, "c_addr_country"));
        assertEquals("shop@example.com", local(id, "c_email"));
        assertEquals("9000000010", local(id, "c_mobile"));
        assertEquals("shop.example", local(id, "c_website"));
        assertEquals("INR", local(id, "c_currency"));
        assertEquals("Prices include tax", local(id, "c_tc"));
        assertEquals(id, selected());

        MCompany reloaded = open(MCompany.class);
        View first = row(list(reloaded), 0);
        assertEquals("Alpha Traders", text(first, R.id.address_line_1));
        assertEquals(reloaded.getString(R.string.pro_common_gst) + " 27AAAPA1234A1Z5", text(first, R.id.address_line_2));
        assertEquals("Pune, MH - 411001", text(first, R.id.address_line_4));
    }
}
