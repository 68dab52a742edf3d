/*
 * Seeds an Indian company, saves one quotation and opens its view, then taps PDF export and checks
 * the format list in the popup. Every visible card is scaled between 0.9 and 1 on the x axis, and
 * at least one is below 1.
 */
package account;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;

/** Issue 12, job 9: the quotation view's PDF format list is a carousel (SudeshLManager). */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest extends ServerTest {
    @Before
    public void setUp() {
        // The company is seeded on the server before the synced home that saveQuotation works
        // from.
        AppFlow.company(server, "Alpha Traders", "India");
    }

    @Test
    public void formatCardsShrinkAwayFromTheCentreToNinetyPercent() {
        VQuotation view = Robolectric.buildActivity(VQuotation.class, AppFlow.saveQuotation(AppFlow.syncedHome(),
                "01/02/2024", "1", "Gamma Ltd", "Pipe", "1", "100")).setup().get();
        view.findViewById(R.id.export_pdf).performClick();
        RecyclerView formats = AppFlow.popup().getContentView().findViewById(R.id.rec_pdf_format);
        // shrunk ORs in each card, so the test fails if every visible card stays at full size.
        boolean shrunk = false;
        for (View card : Rows.shown(formats)) {
            // Any card outside 0.9 to 1 fails at once.
            assertTrue(card.getScaleX() >= 0.9f && card.getScaleX() <= 1f);
            shrunk |= card.getScaleX() < 1f;
        }
        assertTrue(shrunk);
    }
}
