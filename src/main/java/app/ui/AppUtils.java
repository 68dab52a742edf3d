package app.ui;

import android.database.Cursor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.database.QuotationDatabase;

/**
 * The subscription gates, the company limit and the money helpers every screen calls.
 * A gate returns the plan id when the plan is paid ("success") and unlocks the feature, else ""
 * (empty = not entitled).
 */
public class AppUtils {

    /** Every bought plan and the trial (values of pro_subs_key_1..7): ads hidden, search, PDF credit. */
    private static final List<String> ANY_PLAN = Arrays.asList("trial", "basic_six_month", "basic_one_year",
            "advance_six_month", "advance_one_year", "advance_five_year", "advance_ten_year");

    /** Trial and the advance plans: reports and companies beyond the first. */
    private static final List<String> REPORT_PLAN = Arrays.asList("trial", "advance_six_month",
            "advance_one_year", "advance_five_year", "advance_ten_year");

    private static String gate(List<String> plans, String subId, String status) {
        if ("success".equals(status) && subId != null && plans.contains(subId)) {
            return subId;
        }
        return "";
    }

    public static String getAdFreePlan(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getAdFreeAccess(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getActiveSubscription(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getPremiumAccess(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getSubscriptionInfo(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getSearchAccess(String subId, String status) {
        return gate(ANY_PLAN, subId, status);
    }

    public static String getReportAccess(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    public static String getReportPlan(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    public static String getValidSubscription(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    public static String getUserSubscriptionInfo(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    public static String getPaidPlan(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    public static String getSubscriptionState(String subId, String status) {
        return gate(REPORT_PLAN, subId, status);
    }

    /** Companies a user may hold: 10 with trial or an advance plan, else 2. */
    public static int getCompanyLimit(String subId, String status) {
        return gate(REPORT_PLAN, subId, status).isEmpty() ? 2 : 10;
    }

    /** The company's country (c_addr_country), "" when there is none. */
    public static String getCountry(QuotationDatabase db, String companyId) {
        String country = "";
        Cursor cursor = db.getCompanyCursor(companyId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("c_addr_country"));
                if (value != null) {
                    country = value;
                }
            }
            cursor.close();
        }
        return country;
    }

    public static String formatAmount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatCurrency(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatQuantity(Double value) {
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** The text between the first "(" and the next ")": "USD ($)" -> "$"; "" when there is none. */
    public static String getCurrencySymbol(String info) {
        if (info == null) {
            return "";
        }
        int open = info.indexOf('(');
        if (open < 0) {
            return "";
        }
        int close = info.indexOf(')', open + 1);
        if (close < 0) {
            return "";
        }
        return info.substring(open + 1, close);
    }
}
