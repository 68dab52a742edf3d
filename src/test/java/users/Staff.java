package users;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.user.activity.MUser;
import com.talvaza.quotation.master.user.activity.NUUser;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.VendorServer;
import testutil.AppFlow;
import testutil.Device;
import testutil.Rows;
import testutil.Session;
import testutil.Ui;

/**
 * The user screens' way in, as the app goes: the seed master logs in (testutil.Session), the home
 * menu's Sync brings the vendor's permission heads and the master's company to the device, and
 * the home menu's "Users" opens MUser, whose "new" item opens the user form.
 */
final class Staff {
    static final String PASSWORD = "clerk123";

    private Staff() {
    }

    /** Company "Alpha" with one client on the server, synced by the master; returns home. */
    static NQuotation syncedHome(VendorServer server) {
        String company = AppFlow.company(server, "Alpha", "India");
        AppFlow.client(server, company, "Gamma Ltd");
        return AppFlow.syncedHome();
    }

    static MUser users(NQuotation home) {
        return AppFlow.openFromMenu(home, R.id.m_user, MUser.class);
    }

    static NUUser newUser(MUser list) {
        shadowOf(list).clickMenuItem(R.id.n_item);
        return AppFlow.open(NUUser.class);
    }

    static void fill(NUUser form, String name, String mobile, String email, String password, String confirm) {
        AppFlow.type(form, R.id.et_u_name, name);
        AppFlow.type(form, R.id.et_u_mobile, mobile);
        AppFlow.type(form, R.id.et_u_email, email);
        AppFlow.type(form, R.id.et_u_pwd, password);
        AppFlow.type(form, R.id.et_u_cnf_pwd, confirm);
    }

    /** The company check box of the form that shows {@code name}. */
    static CheckBox company(NUUser form, String name) {
        RecyclerView list = form.findViewById(R.id.com_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CheckBox box = Rows.row(list, i).findViewById(R.id.cb_company);
            if (name.contentEquals(box.getText())) return box;
        }
        fail("no company " + name);
        return null;
    }

    /** The permission matrix shows 3 s after the form opens. */
    static void waitForMatrix() {
        AppFlow.idle(3000);
    }

    /** The check box of sub head {@code sub} in the matrix row of {@code head}. */
    static CheckBox permission(NUUser form, String head, String sub) {
        RecyclerView list = form.findViewById(R.id.perm_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Rows.row(list, i);
            if (!head.contentEquals(((TextView) row.findViewById(R.id.p_head)).getText())) continue;
            LinearLayout subs = row.findViewById(R.id.lin_sub_perm);
            for (int j = 0; j < subs.getChildCount(); j++) {
                CheckBox box = (CheckBox) subs.getChildAt(j);
                if (sub.contentEquals(box.getText())) return box;
            }
        }
        fail("no permission " + head + "/" + sub);
        return null;
    }

    /** Taps Submit and builds the user list the app opens once the server has saved the user. */
    static MUser submit(NUUser form) {
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("user saved", Ui.waitFor(() -> shadowOf(AppFlow.app()).peekNextStartedActivity() != null, 30_000));
        return AppFlow.open(MUser.class);
    }

    /**
     * Adds a user through the form with company "Alpha" and the given head/sub pairs granted;
     * returns the list the app opens after it and the user's id on the server.
     */
    static MUser add(MUser list, String name, String mobile, String email, String... grants) {
        NUUser form = newUser(list);
        fill(form, name, mobile, email, PASSWORD, PASSWORD);
        company(form, "Alpha").performClick();
        waitForMatrix();
        for (int i = 0; i < grants.length; i += 2) permission(form, grants[i], grants[i + 1]).performClick();
        return submit(form);
    }

    static Map<String, String> account(VendorServer server, String email) {
        for (Map<String, String> a : server.rows("accounts")) {
            if (email.equals(a.get("email"))) return a;
        }
        return null;
    }

    /** The user's local permission rows as "head/sub=status", in stored order. */
    static String grants(String userId) {
        StringBuilder s = new StringBuilder();
        for (Map<String, String> r : Rows.query("SELECT p_head, p_sub_head, p_status FROM user_permission WHERE u_id = ? ORDER BY id", userId)) {
            if (s.length() > 0) s.append(' ');
            s.append(r.get("p_head")).append('/').append(r.get("p_sub_head")).append('=').append(r.get("p_status"));
        }
        return s.toString();
    }

    /** {@code email} logs in on a phone of its own (the app's data cleared); returns its home screen. */
    static NQuotation logInOnOwnPhone(String email) {
        Device.clearAppData();
        return Robolectric.buildActivity(NQuotation.class, Session.logIn(email, PASSWORD)).setup().get();
    }
}
