/*
 * Seeds six subscription coupons on the server, syncs home, then opens the coupon screen with a
 * total of 999. A typed code or a tapped row is judged against that total. A refusal shows a toast
 * or an alert and leaves the screen open. An accepted coupon finishes the screen with RESULT_OK
 * and a "CODE,discount" result. A 403 from the coupon API only closes the progress dialog.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.coupon.activity.MCoupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Ui;

/**
 * Issue 12, job 4's rules: the coupon screen as the subscription screen opens it (total 999, the
 * advance one-year price in India), after a login and sync of an Indian company.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ServerTest {
    @Before
    public void setUp() {
        AppFlow.company(server, "Alpha Traders", "India");
        // FLAT100 takes 100 off, TENPC takes 10% capped at 50 and FIVEPC takes 5% with no cap.
        coupon("FLAT100", "flat", "100", "", "0", "");
        coupon("TENPC", "percentage", "10", "50", "0", "");
        coupon("FIVEPC", "percentage", "5", "", "0", "");
        // A get_upto above 500 asks for the advance five-year price (2999) as the minimum order.
        coupon("BIGMIN", "flat", "100", "", "600", "");
        // 2000 off is more than the 999 total, so this coupon is refused.
        coupon("HUGE", "flat", "2000", "", "0", "");
        // The expiry date is yesterday in yyyy-MM-dd form, so this coupon counts as expired and is
        // not listed.
        coupon("OLD", "flat", "100", "", "0", LocalDate.now().minusDays(1).toString());
        AppFlow.syncedHome();
    }

    /**
     * Stores one coupon row whose name and code are both the given code, with "subscription" as
     * the kind it applies to.
     */
    private void coupon(String code, String type, String value, String upto, String getUpto, String expiry) {
        server.add("coupons", AppFlow.row("name", code, "code", code, "description", type + " " + value,
                "type", type, "value", value, "upto", upto, "get_upto", getUpto, "expiry_date", expiry,
                "apply", "subscription"));
    }

    /**
     * Waits up to 15 seconds for the list's adapter, that is, for the coupon list to arrive,
     * before any test touches the screen.
     */
    private static MCoupon couponScreen() {
        Intent intent = new Intent(AppFlow.app(), MCoupon.class).putExtra("finalAmt", "999")
                .putExtra("ctype", "subscription");
        MCoupon screen = Robolectric.buildActivity(MCoupon.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_coupans);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null, 15_000));
        return screen;
    }

    /** Types a code, taps Apply and waits for the server's answer. */
    private static void apply(MCoupon screen, String code) {
        // Clears the last toast, so the wait below can tell a new answer from the previous one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_ccode)).setText(code);
        screen.findViewById(R.id.tv_apply).performClick();
        // Stops at the first of three outcomes: the screen finishes, a toast appears or an alert
        // shows. A timeout is not checked here; callers assert on what they expect.
        Ui.waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                || AppFlow.shownAlert() != null, 15_000);
    }

    /**
     * An accepted coupon must have finished the screen with RESULT_OK; the returned value is the
     * "result" extra.
     */
    private static String result(MCoupon screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("result");
    }

    /**
     * Reads the alert's message and dismisses it before the next code is tried.
     */
    private static String shownMessage() {
        AlertDialog dialog = AppFlow.shownAlert();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    @Test
    public void typedCodesFollowTheCouponRules() {
        MCoupon screen = couponScreen();
        // Too-high minimums and too-large discounts both show this joined two-string refusal.
        String refused = screen.getString(R.string.sorry_coponn) + ", " + screen.getString(R.string.try_another);

        apply(screen, "  ");
        assertEquals(screen.getString(R.string.enter_code), ShadowToast.getTextOfLatestToast());
        apply(screen, "NOPE");
        assertEquals("Invalid coupon code", shownMessage());
        apply(screen, "OLD");
        assertEquals("Coupon expired", shownMessage());
        // BIGMIN needs the 2999 minimum, above the 999 total.
        apply(screen, "BIGMIN");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        apply(screen, "HUGE");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // None of the refusals above finished the screen.
        assertFalse(screen.isFinishing());

        // 10% of 999 is 99.9, capped at 50.
        apply(screen, "tenpc");
        assertEquals("TENPC,50", result(screen));
        // The first screen has finished, so FLAT100 is tried on a fresh one.
        MCoupon flat = couponScreen();
        apply(flat, "FLAT100");
        assertEquals("FLAT100,100", result(flat));
    }

    @Test
    public void listedCouponsFollowTheSameRules() {
        MCoupon screen = couponScreen();
        List<View> rows = Rows.shown(screen.findViewById(R.id.rv_coupans));
        // The expired coupon is not listed.
        assertEquals(5, rows.size());

        // Rows keep the seeding order without OLD: FLAT100, TENPC, FIVEPC, BIGMIN, HUGE, so index
        // 3 is BIGMIN.
        rows.get(3).performClick();
        assertEquals("BIGMIN", AppFlow.text(rows.get(3), R.id.cpn_code));
        assertEquals(screen.getString(R.string.sorry_coponn) + ", " + screen.getString(R.string.try_another),
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // 5% of 999 without a cap: 49.95, whole units.
        assertEquals("FIVEPC", AppFlow.text(rows.get(2), R.id.cpn_code));
        rows.get(2).performClick();
        // 49.95 becomes 49, so the fraction is cut off rather than rounded.
        assertEquals("FIVEPC,49", result(screen));
    }

    @Test
    public void failingServerClosesTheProgress() {
        MCoupon screen = couponScreen();
        // The refusal is set after the list has loaded, so only the apply request fails.
        server.refuse("/api/app_coupon.php", 403);
        ((EditText) screen.findViewById(R.id.et_ccode)).setText("FLAT100");
        screen.findViewById(R.id.tv_apply).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Ui.waitFor(() -> !progress.isShowing(), 20_000));
        // A failed request leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
