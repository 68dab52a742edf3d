/*
 * Follows a new install from the launcher's splash to the language screen, then checks what
 * choosing a language does. A choice stores its code under "lanSymbol" in the "Language"
 * preferences, becomes the default locale and the resources' first locale, and Continue reopens
 * the splash, which now routes to login. Continuing without a choice shows a toast and opens
 * nothing.
 */
package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvaza.quotation.R;
import com.talvaza.quotation.language.activity.PLanguage;
import com.talvaza.quotation.window.activity.GQLogin;
import com.talvaza.quotation.window.activity.appSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import testutil.Session;

/** J2: the language choice of a new install. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private PLanguage language;

    @Before
    public void openLanguageChoice() {
        // The same launch intent the system would use, so the splash takes its normal start path.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the splash through create, start and resume, during which it starts the next
        // screen.
        Robolectric.buildActivity(appSplash.class, launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The language screen is built from the exact intent the splash started, keeping any
        // extras it carries.
        language = Robolectric.buildActivity(PLanguage.class, next).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void chosenLanguageIsStoredAppliedAndTheSplashThenOpensLogin() {
        Session.clickLanguage(language, "German");
        assertEquals("de", app.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("lanSymbol", ""));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        language.findViewById(R.id.ll_continue).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(appSplash.class.getName(), splash.getComponent().getClassName());
        // The second splash run finds the stored language and goes to login instead of the
        // language choice.
        Robolectric.buildActivity(appSplash.class, splash).setup();
        assertEquals(GQLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueWithoutAChoiceIsRefused() {
        language.findViewById(R.id.ll_continue).performClick();
        // The expected text keeps the app's own spelling; changing either side breaks this check.
        assertEquals("Please selct your preferred language", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
