package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import stubserver.VendorServer;
import testutil.AppFlow;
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

    /** The seed master's company on the server, with the given currency text. */
    static Map<String, String> serverCompany(VendorServer server, String currency) {
        return server.add("companies", AppFlow.row("u_id", AppFlow.MASTER, "c_id", "GST-ACME", "c_name", COMPANY,
                "c_currency", currency));
    }

    /** Fills the home editor with the quotation of this area's checks and saves it; returns the VQuotation Intent. */
    static Intent saveQuotation(NQuotation home) {
        return saveQuotation(home, "");
    }

    /** The same quotation, its item carrying the item code {@code code}. */
    static Intent saveQuotation(NQuotation home, String code) {
        AppFlow.type(home, R.id.quo_sr_no, "7");
        AppFlow.type(home, R.id.cli_com_name, CLIENT);
        home.findViewById(R.id.add_item).performClick();
        View popup = AppFlow.popup().getContentView();
        AppFlow.type(popup, R.id.item_code, code);
        AppFlow.type(popup, R.id.item_name, "Pipe");
        AppFlow.type(popup, R.id.item_quantity, "2");
        AppFlow.type(popup, R.id.item_price, "150");
        popup.findViewById(R.id.add_item_button).performClick();
        AppFlow.type(home, R.id.dis_per, "10");
        AppFlow.type(home, R.id.tax_1, "GST");
        AppFlow.type(home, R.id.tax_rate_1, "18");
        home.findViewById(R.id.save_quotation).performClick();
        Intent view = AppFlow.next();
        assertEquals(VQuotation.class.getName(), view.getComponent().getClassName());
        return view;
    }

    /** From the app's start to the quotation's view screen (company currency "USD ($)"). */
    static VQuotation viewSavedQuotation(VendorServer server) {
        serverCompany(server, "USD ($)");
        return Robolectric.buildActivity(VQuotation.class, saveQuotation(AppFlow.syncedHome())).setup().get();
    }

    /** Taps export_pdf, then the format's row in the popup that opens 100 ms later. */
    static void export(VQuotation view, String format) {
        view.findViewById(R.id.export_pdf).performClick();
        clickFormat(format);
    }

    /** Taps the row of the format popup, once shown, whose name is {@code format}. */
    static void clickFormat(String format) {
        PopupWindow popup = AppFlow.popup();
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
        Application app = AppFlow.app();
        return new File(app.getExternalFilesDir(null) + "/" + app.getString(R.string.app_name) + "/"
                + app.getString(R.string.hdr_quotn), "bolt ltd_7.pdf");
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
}
