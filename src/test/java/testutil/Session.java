package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQLogin;
import com.talvaza.quotation.window.activity.appSplash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The real login, for every area's tests: starts the app from its launcher (appSplash), chooses
 * English on the language screen if the app asks, and logs in through the login screen's views
 * against the vendor server stand-in (stubserver.VendorServer, started by the caller).
 */
public final class Session {
    /** The seed account of stubs/server/seed.json (a master account on the free plan). */
    public static final String EMAIL = "owner@shop.example";
    public static final String PASSWORD = "owner123";

    private Session() {
    }

    /** Logs the seed account in; returns the Intent the app started home (NQuotation) with. */
    public static Intent logIn() {
        return logIn(EMAIL, PASSWORD);
    }

    /** Logs {@code userId} in with {@code password}; returns the Intent the app started home with. */
    public static Intent logIn(String userId, String password) {
        tapLogin(openLoginScreen(), userId, password);
        Application app = RuntimeEnvironment.getApplication();
        if (!Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30_000)) {
            fail("login of " + userId + " opened no screen; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("screen after login (toast: " + ShadowToast.getTextOfLatestToast() + ")",
                NQuotation.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Types {@code userId} and {@code password} into the login screen and taps Login. */
    public static void tapLogin(Activity login, String userId, String password) {
        ((EditText) login.findViewById(R.id.lgn_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.lgn_user_pwd)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /** The preferences the app keeps the logged-in user's session in. */
    public static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("App_Session", Context.MODE_PRIVATE);
    }

    /**
     * Starts the app from its launcher and follows it to the login screen: on a new install the
     * splash opens the language choice, where English is tapped and Continue leads back to the
     * splash. Returns the login screen (GQLogin), resumed.
     */
    public static GQLogin openLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(appSplash.class, next).setup();
        next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        if (next.getComponent().getClassName().equals(PLanguage.class.getName())) {
            PLanguage language = Robolectric.buildActivity(PLanguage.class, next).setup().get();
            clickLanguage(language, "English");
            language.findViewById(R.id.ll_continue).performClick();
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(appSplash.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(appSplash.class, next).setup();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GQLogin.class.getName(), next.getComponent().getClassName());
        GQLogin login = Robolectric.buildActivity(GQLogin.class, next).setup().get();
        // The login screen asks for storage; the request stays unanswered, as a user who looks past it.
        Intent ask = shadowOf(app).peekNextStartedActivity();
        if (ask != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(ask.getAction())) {
            shadowOf(app).getNextStartedActivity();
        }
        return login;
    }

    /** Taps the row of the language list that shows {@code title}. */
    public static void clickLanguage(Activity languageScreen, String title) {
        RecyclerView list = languageScreen.findViewById(R.id.list_language);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.lan_title);
            if (text != null && title.contentEquals(text.getText())) {
                row.findViewById(R.id.ll_lang).performClick();
                return;
            }
        }
        fail("no language row " + title);
    }

    /** Gives a list its size so that it binds its rows, as a shown window would. */
    public static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
