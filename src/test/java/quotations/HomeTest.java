package quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.VendorServer;

/** Issue 5, home screen: NQuotation after login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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
    public void homeShowsEditorForTheSyncedCompanyWithAds() {
        Flow.company(server);
        NQuotation home = Flow.syncedHome();

        assertEquals("Alpha Traders", Flow.text(home, R.id.com_name));
        assertEquals(home.getString(R.string.hdr_quotn), Flow.text(home, R.id.quo_header));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), Flow.text(home, R.id.quo_date));
        assertEquals("1", Flow.text(home, R.id.quo_sr_no));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_ads).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_bttm_report).getVisibility());
    }

    @Test
    public void headerPopupSetsPresetOrTypedHeader() {
        NQuotation home = Flow.home();
        home.findViewById(R.id.quo_header).performClick();
        PopupWindow popup = Flow.popup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();

        ((RadioButton) content.findViewById(R.id.radio_button_2)).performClick();
        assertEquals(home.getString(R.string.hdr_estimate), Flow.text(home, R.id.quo_header));

        ((RadioButton) content.findViewById(R.id.radio_button_3)).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.new_header).getVisibility());
        Flow.type(content, R.id.new_header, "Proforma");
        assertEquals("Proforma", Flow.text(home, R.id.quo_header));
    }
}
