/*
 * Checks AppUtils' subscription gates, company limit and money helpers, plus the PermissionStore.
 * Each gate returns the plan name only when the status is exactly "success" and the plan is in its
 * set, and "" otherwise. The basic plans open only the first six gates and keep a limit of two
 * companies. Trial and the advance plans open all twelve gates and raise the limit to ten. Amounts
 * keep US digits under German, and the permission list survives an update and serialises to JSON.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import com.talvaza.quotation.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.access.PermissionModel;
import app.database.QuotationDatabase;
import app.permission.PermissionStore;
import app.ui.AppUtils;
import app.ui.LanguageStore;

/**
 * Issue 12: the subscription gates' one rule, the company limit, the money helpers and the
 * permission store.
 */
@RunWith(RobolectricTestRunner.class)
public class GatesAndMoneyTest {

    /**
     * Plans that open only the six anyGates gates.
     */
    private static final String[] BASIC = {"basic_six_month", "basic_one_year"};
    /**
     * Plans that open the report gates as well and raise the company limit to ten.
     */
    private static final String[] REPORT = {"trial", "advance_six_month", "advance_one_year", "advance_five_year",
            "advance_ten_year"};

    /**
     * Collects six gate results for one plan and status, so one assertAll can check them together.
     */
    private static String[] anyGates(String sub, String status) {
        return new String[] {AppUtils.getAdFreePlan(sub, status), AppUtils.getAdFreeAccess(sub, status),
                AppUtils.getActiveSubscription(sub, status), AppUtils.getPremiumAccess(sub, status),
                AppUtils.getSubscriptionInfo(sub, status), AppUtils.getSearchAccess(sub, status)};
    }

    private static String[] reportGates(String sub, String status) {
        return new String[] {AppUtils.getReportAccess(sub, status), AppUtils.getReportPlan(sub, status),
                AppUtils.getValidSubscription(sub, status), AppUtils.getUserSubscriptionInfo(sub, status),
                AppUtils.getPaidPlan(sub, status), AppUtils.getSubscriptionState(sub, status)};
    }

    /**
     * what names the plan and status, so a failure shows which case broke.
     */
    private static void assertAll(String expected, String[] values, String what) {
        for (String v : values) assertEquals(what, expected, v);
    }

    @Test
    public void gatesOpenOnlyForAPaidPlanOfTheirSet() {
        // Upper-case "SUCCESS", empty, null and "failed" close every gate even for paid plans, so
        // the status match is exact and case-sensitive.
        for (String status : new String[] {"failed", "", "SUCCESS", null}) {
            for (String sub : new String[] {"free", "", "basic_one_year", "advance_one_year", "trial", null}) {
                assertAll("", anyGates(sub, status), sub + "/" + status);
                assertAll("", reportGates(sub, status), sub + "/" + status);
                assertEquals(2, AppUtils.getCompanyLimit(sub, status));
            }
        }
        // A successful status is not enough on its own: free, empty and unknown plans stay closed.
        assertAll("", anyGates("free", "success"), "free");
        assertAll("", reportGates("free", "success"), "free");
        assertAll("", anyGates("", "success"), "empty plan");
        assertAll("", anyGates("gold", "success"), "unknown plan");
        assertEquals(2, AppUtils.getCompanyLimit("free", "success"));
        for (String sub : BASIC) {
            assertAll(sub, anyGates(sub, "success"), sub);
            // Basic plans pass the general gates but get "" from every report gate.
            assertAll("", reportGates(sub, "success"), sub);
            assertEquals(2, AppUtils.getCompanyLimit(sub, "success"));
        }
        for (String sub : REPORT) {
            assertAll(sub, anyGates(sub, "success"), sub);
            assertAll(sub, reportGates(sub, "success"), sub);
            assertEquals(10, AppUtils.getCompanyLimit(sub, "success"));
        }
    }

    @Test
    public void moneyHelpersUseUsDigitsWhateverTheLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        // Switches to German, whose default number format uses a comma as the decimal separator,
        // so the expected dots show the helpers use US symbols.
        LanguageStore.setLanguage(context, "de");
        try {
            assertEquals("1234.50", AppUtils.formatAmount(1234.5));
            assertEquals("1234.50", AppUtils.formatCurrency(1234.5));
            assertEquals("0.00", AppUtils.formatCurrency(0));
            // Quantities drop trailing zeros, so 3.0 becomes "3" while 2.125 keeps all three
            // decimals.
            assertEquals("3", AppUtils.formatQuantity(3.0));
            assertEquals("2.125", AppUtils.formatQuantity(2.125));
            // The symbol is what sits between the parentheses; a code without them, or null, gives
            // "".
            assertEquals("$", AppUtils.getCurrencySymbol("USD ($)"));
            assertEquals("₹", AppUtils.getCurrencySymbol("INR (₹)"));
            assertEquals("", AppUtils.getCurrencySymbol("EUR"));
            assertEquals("", AppUtils.getCurrencySymbol(null));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void countryOfAMissingCompanyIsEmpty() {
        QuotationDatabase db = new QuotationDatabase(RuntimeEnvironment.getApplication());
        // No company with id "404" exists in a fresh database, so the country is "".
        assertEquals("", AppUtils.getCountry(db, "404"));
        db.close();
    }

    @Test
    public void permissionStoreKeepsTheListAndWritesJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PermissionStore store = new PermissionStore();
        // A fresh store has no list yet: loadList gives null and the JSON text is "".
        assertNull(store.loadList(context));
        assertEquals("", store.toJsonString(context));
        store.addPermission(context, new PermissionModel("company", "new", "0"));
        store.addPermission(context, new PermissionModel("client", "delete", "1"));
        assertEquals(2, store.loadList(context).size());
        // Replaces the entry at index 0, so the first JSON object below must show status "1".
        store.updatePermission(context, new PermissionModel("company", "new", "1"), 0);
        JSONArray json = new JSONArray(store.toJsonString(context));
        assertEquals(2, json.length());
        JSONObject first = json.getJSONObject(0);
        assertEquals("company", first.getString("head"));
        assertEquals("new", first.getString("sub_head"));
        assertEquals("1", first.getString("status"));
        assertNotNull(json.getJSONObject(1));
        assertEquals("delete", json.getJSONObject(1).getString("sub_head"));
    }
}
