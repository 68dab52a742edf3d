/*
 * Checks the way a free user reaches the plans screen, the plan cards and their country-based
 * prices, applying a coupon at checkout, and what a paid or unpaid payment does. Every test starts
 * in openPlans, which puts one company on the test server, syncs the home screen and taps New in
 * the company list, which lands on Subscription. chooseAdvanceOneYear then opens the checkout for
 * the fourth card. The paid answer in TestBilling is state shared across tests: one test sets it
 * and tearDown clears it.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.TestBilling;
import com.talvaza.quotation.R;
import com.talvaza.quotation.coupon.activity.MCoupon;
import com.talvaza.quotation.master.company.activity.MCompany;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.talvaza.quotation.subscription.activity.Subscription;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui.AppUtils;
import testutil.AppFlow;
import testutil.Rows;
import testutil.ServerTest;
import testutil.Session;
import testutil.Ui;

/**
 * Issue 12, jobs 3-5: the plans a free user is sent to from the company list, a coupon, and the
 * payment through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends ServerTest {
    @After
    public void tearDown() {
        // Clearing the paid answer stops a paid checkout from leaking into the next test, where
        // the unpaid checkout expects the "Payment not completed" toast.
        TestBilling.answerPaid(false);
    }

    /** Free user with one company: Companies -> New sends them to the plans. */
    private Subscription openPlans(String country) {
        // The free user already has one company, so New in the company list shows the pro_cu_pmsg
        // toast and starts the plans screen instead of a company form.
        AppFlow.company(server, "Alpha Traders", country);
        NQuotation home = AppFlow.syncedHome();
        MCompany companies = AppFlow.openFromMenu(home, R.id.m_company, MCompany.class);
        shadowOf(companies).clickMenuItem(R.id.n_item);
        assertEquals(companies.getString(R.string.pro_cu_pmsg), ShadowToast.getTextOfLatestToast());
        return AppFlow.open(Subscription.class);
    }

    /**
     * Gives the row view at this adapter position of the plans list; positions follow the order of
     * the expected table below.
     */
    private static View card(Subscription screen, int position) {
        return Rows.row(screen.findViewById(R.id.subs_rec_view), position);
    }

    @Test
    public void plansAreListedInTheCountrysCurrency() {
        Subscription plans = openPlans("India");
        RecyclerView list = plans.findViewById(R.id.subs_rec_view);
        // India gets six plans: two Basic and four Advance.
        assertEquals(6, list.getAdapter().getItemCount());
        String[][] expected = {{"Basic", "6", "Months", "₹299"}, {"Basic", "1", "Year", "₹499"},
                {"Advance", "6", "Months", "₹599"}, {"Advance", "1", "Year", "₹999"},
                {"Advance", "5", "Year", "₹2999"}, {"Advance", "10", "Year", "₹4999"}};
        // Each card must show its title, duration number, duration unit, rupee price and the
        // Choose label.
        for (int i = 0; i < 6; i++) {
            View card = card(plans, i);
            assertEquals(expected[i][0], AppFlow.text(card, R.id.s_title));
            assertEquals(expected[i][1], AppFlow.text(card, R.id.s_durartion_1));
            assertEquals(expected[i][2], AppFlow.text(card, R.id.s_durartion_2));
            assertEquals(expected[i][3], AppFlow.text(card, R.id.s_price));
            assertEquals("Choose", AppFlow.text(card, R.id.choose));
        }
        // The carousel shrinks the cards away from its centre, to 70% at most.
        list.scrollToPosition(0);
        // After scrolling to the start, every laid-out card stays below full scale but not under
        // 0.7, so even the card nearest the centre is a little shrunk.
        List<View> shown = Rows.shown(list);
        for (View card : shown) {
            assertTrue(card.getScaleX() < 1f);
            assertTrue(card.getScaleX() >= 0.7f);
        }
    }

    @Test
    public void outsideIndiaPlansArePricedInDollars() {
        Subscription plans = openPlans("Germany");
        // Outside India the price uses a dollar sign. The first card shows $5 in s_price, and the
        // last card shows $149 in s_m_price.
        assertEquals("$5", AppFlow.text(card(plans, 0), R.id.s_price));
        assertEquals("$149", AppFlow.text(card(plans, 5), R.id.s_m_price));
    }

    /** Taps Choose on the advance_one_year card. */
    private static void chooseAdvanceOneYear(Subscription plans) {
        // Position 3 is the Advance 1 Year card, by the order checked in
        // plansAreListedInTheCountrysCurrency; Choose must reveal the checkout block.
        card(plans, 3).findViewById(R.id.choose).performClick();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.lin_checkout).getVisibility());
    }

    @Test
    public void aChosenPlanTakesACouponFromTheList() {
        // Two subscription coupons: one flat 100 off, and one 10 percent capped at 50.
        server.add("coupons", AppFlow.row("name", "Flat", "code", "FLAT100", "description", "100 off",
                "type", "flat", "value", "100", "apply", "subscription"));
        server.add("coupons", AppFlow.row("name", "Ten", "code", "TENPC", "description", "10% up to 50",
                "type", "percentage", "value", "10", "upto", "50", "apply", "subscription"));
        Subscription plans = openPlans("India");
        chooseAdvanceOneYear(plans);
        assertEquals("Advance 1 Year", AppFlow.text(plans, R.id.tv_plan));
        assertEquals("₹999", AppFlow.text(plans, R.id.tv_amount));

        plans.findViewById(R.id.tv_coupon).performClick();
        // The coupon screen is started for a result. It gets the plan amount as a bare number
        // without the currency sign, plus the coupon kind "subscription".
        Intent forCoupon = shadowOf(plans).getNextStartedActivityForResult().intent;
        assertEquals(MCoupon.class.getName(), forCoupon.getComponent().getClassName());
        assertEquals("999", forCoupon.getStringExtra("finalAmt"));
        assertEquals("subscription", forCoupon.getStringExtra("ctype"));
        MCoupon coupons = Robolectric.buildActivity(MCoupon.class, forCoupon).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv_coupans);
        // The coupon list gets its adapter only once the server answer arrives, so the test waits
        // up to 15 seconds for it.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null, 15_000));
        List<View> rows = Rows.shown(list);
        assertEquals(2, rows.size());
        assertEquals("FLAT100", AppFlow.text(rows.get(0), R.id.cpn_code));
        assertEquals("Flat - 100 off", AppFlow.text(rows.get(0), R.id.cpn_desc));

        // Tapping a coupon finishes the screen with RESULT_OK and returns the code and the
        // discount joined by a comma.
        rows.get(0).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals("FLAT100,100", result.getStringExtra("result"));

        // Handing the result back applies the flat discount: 999 - 100 = 899, shown with two
        // decimals as ₹899.00.
        shadowOf(plans).receiveResult(forCoupon, Activity.RESULT_OK, result);
        assertEquals("₹899.00", AppFlow.text(plans, R.id.tv_amount));
        assertEquals("FLAT100", AppFlow.text(plans, R.id.tv_coupon));
    }

    @Test
    public void anUnpaidCheckoutChangesNothing() {
        Subscription plans = openPlans("India");
        chooseAdvanceOneYear(plans);
        plans.findViewById(R.id.btn_pay).performClick();
        // Idling lets the unpaid billing answer reach the screen before the checks run.
        AppFlow.idle(10);

        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextScreen());
        // Without payment the session keeps "free", and the search access computed from it stays
        // empty.
        assertEquals("free", Session.preferences().getString("user_Sub_Id", ""));
        assertEquals("", AppUtils.getSearchAccess(Session.preferences().getString("user_Sub_Id", ""),
                Session.preferences().getString("user_Sub_Status", "")));
        // The server gets no order row, and the account keeps the free plan id.
        assertTrue(server.rows("subscription_orders").isEmpty());
        assertEquals("free", server.rows("accounts").get(0).get("sub_pro_id"));
    }

    @Test
    public void aPaidCheckoutUpdatesTheServerAndTheSessionAndOpensTheGates() {
        Subscription plans = openPlans("India");
        chooseAdvanceOneYear(plans);
        // The paid answer must be set before Pay is tapped, because the billing call reads it
        // during the click.
        TestBilling.answerPaid(true);
        plans.findViewById(R.id.btn_pay).performClick();

        // The home screen starts only after the server update, so its start intent marks the end
        // of the payment flow.
        assertTrue("home opened after the update",
                Ui.waitFor(() -> shadowOf(AppFlow.app()).peekNextStartedActivity() != null, 20_000));
        Intent home = AppFlow.next();
        assertEquals(NQuotation.class.getName(), home.getComponent().getClassName());

        // The expected expiry is today plus one calendar year in yyyy-MM-dd, for example
        // 2020-03-15 becomes 2021-03-15.
        Calendar inAYear = Calendar.getInstance();
        inAYear.add(Calendar.YEAR, 1);
        String expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inAYear.getTime());
        Map<String, String> account = server.rows("accounts").get(0);
        assertEquals("advance_one_year", account.get("sub_pro_id"));
        assertEquals("success", account.get("status"));
        assertEquals(expiry, account.get("expiry_date"));
        assertEquals("Razorpay", account.get("payment_mode"));
        assertEquals(1, server.rows("subscription_orders").size());
        assertEquals("advance_one_year", Session.preferences().getString("user_Sub_Id", ""));
        assertEquals("success", Session.preferences().getString("user_Sub_Status", ""));
        assertEquals(expiry, Session.preferences().getString("user_Sub_EDate", ""));
        // The session's order id must match the account's sub_id on the server.
        assertEquals(account.get("sub_id"), Session.preferences().getString("user_Sub_OId", ""));
        // The saved plan choice in SelectedSubsPackage is emptied once payment succeeds.
        assertTrue(AppFlow.app().getSharedPreferences("SelectedSubsPackage", 0).getAll().isEmpty());

        // The home screen the app opens now lets the reports through and hides the banner.
        NQuotation paidHome = Robolectric.buildActivity(NQuotation.class, home).setup().get();
        assertEquals(View.GONE, paidHome.findViewById(R.id.lin_ads).getVisibility());
        paidHome.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(MReport.class.getName(), AppFlow.next().getComponent().getClassName());
        assertFalse(AppUtils.getSearchAccess("advance_one_year", "success").isEmpty());
    }
}
