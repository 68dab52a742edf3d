package quotations;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;

import stubserver.VendorServer;
import testutil.AppFlow;
import testutil.Session;

/**
 * The quotation screens' way in: the seed master logs in through the app (testutil.AppFlow), and
 * the data the screens need is put on the server stand-in and brought to the device by the app's
 * own sync screen, opened from the home menu.
 */
final class Flow {
    private Flow() {
    }

    /** A company of the master on the server; returns its id. */
    static String company(VendorServer server) {
        return server.add("companies", AppFlow.row("u_id", AppFlow.MASTER, "c_id", "GST-ALPHA",
                "c_name", "Alpha Traders", "c_addr_line_1", "12 Market Rd", "c_addr_line_2", "Old Town",
                "c_addr_locality", "", "c_addr_city", "Pune", "c_addr_state", "MH", "c_addr_zip", "411001",
                "c_addr_country", "India", "c_email", "shop@alpha.example", "c_mobile", "9000000009",
                "c_website", "alpha.example")).get("id");
    }

    /** The quotation list, opened from the home screen's bottom bar. */
    static MQuotation openList() {
        AppFlow.reopenHome().findViewById(R.id.lin_bttm_quotation).performClick();
        MQuotation list = AppFlow.open(MQuotation.class);
        shadowOf(Looper.getMainLooper()).idle();
        Session.layOut((RecyclerView) list.findViewById(R.id.list_rec_view));
        return list;
    }

    static RecyclerView rows(MQuotation list) {
        RecyclerView rows = list.findViewById(R.id.list_rec_view);
        Session.layOut(rows);
        return rows;
    }

    /** Fills client name and date, adds one item and saves; returns the intent the app opened. */
    static Intent save(NQuotation home, String client, String date, String item, String quantity, String price) {
        AppFlow.type(home, R.id.cli_com_name, client);
        AppFlow.type(home, R.id.quo_date, date);
        AppFlow.addItem(home, item, quantity, price);
        home.findViewById(R.id.save_quotation).performClick();
        return AppFlow.next();
    }

    static String col(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }
}
