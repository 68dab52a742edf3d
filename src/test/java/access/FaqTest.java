/*
 * Robolectric tests of the FAQ screen and of leaving the app. They check that the FAQ screen
 * learns where it was opened from through the "cFrom" extra, lists its questions and wraps a
 * feedback mail Intent in a chooser. Back must then go to the login screen, the home screen or the
 * exit screen depending on that extra. Another test checks that back on the home screen starts
 * ExitActivity in a fresh task, and that ExitActivity finishes at once.
 */
package access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.ExitActivity;
import com.talvaza.quotation.faq.activity.Faq;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import testutil.ServerTest;
import testutil.Session;

/** J6 (FAQ and feedback) and J8 (exit). */
@RunWith(RobolectricTestRunner.class)
public class FaqTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    /**
     * Puts back the default Locale captured when this test instance was built, so a change during
     * one test does not carry into later tests in the same JVM.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static Faq open(Intent intent) {
        // setup() drives the activity through create, start and resume so its views exist before
        // the test uses them.
        return Robolectric.buildActivity(Faq.class, intent).setup().get();
    }

    /** Types feedback, taps Submit; returns the mail Intent inside the chooser the app starts. */
    private Intent sendFeedback(Faq faq, String text) {
        ((EditText) faq.findViewById(R.id.et_feedback)).setText(text);
        faq.findViewById(R.id.submit).performClick();
        // Takes the next launch Robolectric recorded and removes it from the queue, so the later
        // back-press check sees only its own launch.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void faqFromLoginListsQuestionsSendsFeedbackAndGoesBackToLogin() {
        Session.openLoginScreen().findViewById(R.id.lgn_faq).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("outside", next.getStringExtra("cFrom"));
        Faq faq = open(next);

        RecyclerView list = faq.findViewById(R.id.faq_list);
        assertEquals(9, list.getAdapter().getItemCount());
        // The RecyclerView has no child rows until it has been measured and laid out, so this must
        // come before getChildAt.
        Session.layOut(list);
        assertEquals(app.getString(R.string.pro_qstn_1),
                ((TextView) list.getChildAt(0).findViewById(R.id.faq_question)).getText().toString());
        assertEquals(app.getString(R.string.pro_ans_1),
                ((TextView) list.getChildAt(0).findViewById(R.id.faq_answer)).getText().toString());

        Intent mail = sendFeedback(faq, "Please add a dark theme");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[] {app.getString(R.string.pro_s_email_id)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback - Quotation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the two ends of the body are pinned here; the user fields between them depend on
        // sign-in and are checked in the next test.
        assertTrue(body, body.startsWith("Please add a dark theme\n\n\nName : "));
        assertTrue(body, body.endsWith(" App Version : 1.0"));

        faq.onBackPressed();
        assertEquals(GQLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faqFromHomeSignsFeedbackWithTheUserAndGoesBackHome() {
        NQuotation home = Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
        shadowOf(home).clickMenuItem(R.id.m_faq);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("inside", next.getStringExtra("cFrom"));
        Faq faq = open(next);
        String body = sendFeedback(faq, "Thanks").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Name : Shop Owner\n Email Id : " + Session.EMAIL));
        faq.onBackPressed();
        assertEquals(NQuotation.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnHomeExitsTheApp() {
        NQuotation home = Robolectric.buildActivity(NQuotation.class, Session.logIn()).setup().get();
        home.onBackPressed();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Masking with both flags and comparing checks that each is set while ignoring any other
        // flags; NEW_TASK|CLEAR_TASK|SINGLE_TOP would still pass.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, exit.getFlags() & task);
        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertTrue(exitActivity.isFinishing());
    }

    @Test
    public void faqFromAnyOtherScreenExitsOnBack() {
        // A cFrom value other than "outside" or "inside" sends back to ExitActivity.
        Faq faq = open(new Intent(app, Faq.class).putExtra("cFrom", "notification"));
        faq.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
