package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;
import com.talvaza.quotation.sync.activity.MAppSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.VendorServer;
import testutil.Session;
import testutil.Ui;

/**
 * The way to a saved quotation through the app: the company is on the server, the seed master logs
 * in, syncs it from the home menu, and makes the quotation in the home editor (client "Bolt Ltd",
 * "Pipe" 2 x 150, 10 % discount, GST at 18 % = 48.60, serial "7").
 */
final class PdfApp {
    static final String COMPANY = "ACME Traders";
    static final String CLIENT = "Bolt Ltd";

    private PdfApp() {
    }

    /** Starts the server stand-in, waiting while another test run on this machine holds its ports. */
    static VendorServer startServer() throws InterruptedException {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return VendorServer.start();
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(500);
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seed master's company on the server, with the given currency text. */
    static Map<String, String> serverCompany(VendorServer server, String currency) {
        Map<String, String> row = new HashMap<>();
        row.put("u_id", "1");
        row.put("c_id", "GST-ACME");
        row.put("c_name", COMPANY);
        row.put("c_currency", currency);
        return server.add("companies", row);
    }

    /** Puts the seed master on a paid plan in the server's data (SERVER.md 5). */
    static void paidPlan(VendorServer server) {
        Map<String, String> master = server.rows("accounts").get(0);
        master.put("sub_pro_id", "advance_one_year");
        master.put("status", "success");
    }

    /**
     * Logs in (storage permission granted, as the login screen asks for it) and syncs from the
     * home menu; returns the home screen the sync leads back to.
     */
    static NQuotation homeAfterSync() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent home = Session.logIn();
        NQuotation first = Robolectric.buildActivity(NQuotation.class, home).setup().get();
        shadowOf(first).clickMenuItem(R.id.m_sync);
        Intent syncIntent = next();
        assertEquals(MAppSync.class.getName(), syncIntent.getComponent().getClassName());
        MAppSync sync = Robolectric.buildActivity(MAppSync.class, syncIntent).setup().get();
        assertTrue("sync finished", Ui.waitFor(() -> doneDialog() != null, 30_000));
        doneDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent back = next();
        assertEquals(NQuotation.class.getName(), back.getComponent().getClassName());
        return Robolectric.buildActivity(NQuotation.class, back).setup().get();
    }

    /** Fills the home editor with the quotation of this area's checks and saves it; returns the VQuotation Intent. */
    static Intent saveQuotation(NQuotation home) {
        return saveQuotation(home, "");
    }

    /** The same quotation, its item carrying the item code {@code code}. */
    static Intent saveQuotation(NQuotation home, String code) {
        ((EditText) home.findViewById(R.id.quo_sr_no)).setText("7");
        ((EditText) home.findViewById(R.id.cli_com_name)).setText(CLIENT);
        home.findViewById(R.id.add_item).performClick();
        idle(100);
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.item_code)).setText(code);
        ((EditText) popup.findViewById(R.id.item_name)).setText("Pipe");
        ((EditText) popup.findViewById(R.id.item_quantity)).setText("2");
        ((EditText) popup.findViewById(R.id.item_price)).setText("150");
        popup.findViewById(R.id.add_item_button).performClick();
        ((EditText) home.findViewById(R.id.dis_per)).setText("10");
        ((EditText) home.findViewById(R.id.tax_1)).setText("GST");
        ((EditText) home.findViewById(R.id.tax_rate_1)).setText("18");
        home.findViewById(R.id.save_quotation).performClick();
        Intent view = next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        return view;
    }

    /** From the app's start to the quotation's view screen (company currency "USD ($)"). */
    static VQuotation viewSavedQuotation(VendorServer server) {
        serverCompany(server, "USD ($)");
        return Robolectric.buildActivity(VQuotation.class, saveQuotation(homeAfterSync())).setup().get();
    }

    /** Taps export_pdf, then the format's row in the popup that opens 100 ms later. */
    static void export(VQuotation view, String format) {
        view.findViewById(R.id.export_pdf).performClick();
        idle(100);
        clickFormat(format);
    }

    /** Taps the row of the shown format popup whose name is {@code format}. */
    static void clickFormat(String format) {
        PopupWindow popup = latestPopup();
        assertTrue("format popup shown", popup.isShowing());
        RecyclerView formats = popup.getContentView().findViewById(R.id.rec_pdf_format);
        Session.layOut(formats);
        for (int i = 0; i < formats.getChildCount(); i++) {
            View row = formats.getChildAt(i);
            if (format.contentEquals(((TextView) row.findViewById(R.id.format_name)).getText())) {
                row.performClick();
                return;
            }
        }
        fail("no format row " + format);
    }

    /** Waits until the export's progress dialog is gone (its thread has ended). */
    static void waitForExport() {
        assertTrue("export finished", Ui.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && !d.isShowing();
        }, 15_000));
    }

    /** The file every format writes for this quotation. */
    static File pdfFile() {
        return new File(app().getExternalFilesDir(null) + "/" + app().getString(R.string.app_name) + "/"
                + app().getString(R.string.hdr_quotn), "bolt ltd_7.pdf");
    }

    /** The text of every page, read with iText. */
    static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        try {
            StringBuilder all = new StringBuilder();
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                all.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
            }
            return all.toString();
        } finally {
            reader.close();
        }
    }

    static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("a popup was shown", popup);
        return popup;
    }

    static Intent next() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog doneDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }
}
