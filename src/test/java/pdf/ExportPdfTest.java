/*
 * Exports a saved quotation to PDF in each of the four format names and reads the written file
 * back with iText's reader and text extractor. PdfApp saves the quotation, starts the export and
 * waits for its thread. The viewer screen the export starts is then taken from Robolectric's
 * started-activity queue. The tests also cover the settings sheet switches, the item-code column,
 * page footers on a long quotation, the paid-plan footer, a currency without brackets, and a
 * format name that writes nothing.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.suke.widget.SwitchButton;
import com.talvaza.quotation.R;
import com.talvaza.quotation.global.VPdf;
import com.talvaza.quotation.quotation.activity.VQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.database.QuotationDatabase;
import app.quotation.pdf.QuotationPdf;
import app.ui.AppUtils;
import testutil.AppFlow;
import testutil.ServerTest;

/** Issue 6 job 2: export of a saved quotation in the four formats, with the settings sheet's switches. */
@RunWith(RobolectricTestRunner.class)
public class ExportPdfTest extends ServerTest {
    /**
     * All four formats write to the same file path, the one PdfApp.pdfFile returns.
     */
    private static final String[] FORMATS = {"Basic", "Pro", "Classic", "Delux"};

    /** Exports in {@code format}; returns the Intent of the viewer the export opened. */
    private static Intent exportAndOpen(VQuotation view, String format) {
        PdfApp.export(view, format);
        return viewerOpened(format);
    }

    /** Waits for the export's thread to end; returns the Intent of the viewer it opened. */
    private static Intent viewerOpened(String format) {
        PdfApp.waitForExport();
        // Peeking first makes a missing viewer fail with a message naming the format, before
        // next() is called.
        assertTrue(format + ": viewer opened", shadowOf(AppFlow.app()).peekNextStartedActivity() != null);
        return AppFlow.next();
    }

    /** Exports in {@code format} and waits for the export's end; returns the next started screen, if any. */
    private static Intent exportAndWait(VQuotation view, String format) {
        PdfApp.export(view, format);
        PdfApp.waitForExport();
        // May return null when the export started no screen.
        return shadowOf(AppFlow.app()).getNextStartedActivity();
    }

    @Test
    public void eachFormatWritesTheQuotationAndOpensItInTheViewer() throws Exception {
        VQuotation view = PdfApp.viewSavedQuotation(server);
        File pdf = PdfApp.pdfFile();

        for (String format : FORMATS) {
            // The file is deleted before each export, so the checks read this format's output and
            // not a file left by the previous one.
            pdf.delete();
            Intent viewer = exportAndOpen(view, format);

            // The chosen format is stored in the CompanyData preferences under "format".
            assertEquals(format, view.getSharedPreferences("CompanyData", 0).getString("format", ""));
            assertEquals(VPdf.class.getName(), viewer.getComponent().getClassName());
            // The viewer receives the file path as fName, the quotation id as quoId and the
            // calling screen's class name as aName.
            assertEquals(pdf.getPath(), viewer.getStringExtra("fName"));
            assertEquals(view.getIntent().getStringExtra("quoId"), viewer.getStringExtra("quoId"));
            assertEquals(VQuotation.class.getName(), viewer.getStringExtra("aName"));
            String text = PdfApp.text(pdf);
            // 318.6 is the quotation total. No plan is set here, so the footer still carries the
            // iText credit.
            for (String expected : new String[]{PdfApp.COMPANY, PdfApp.CLIENT, "Pipe", AppUtils.formatAmount(318.6),
                    view.getString(R.string.footer_pdf), "Created Using iText"}) {
                assertTrue(format + " holds " + expected + ":\n" + text, text.contains(expected));
            }
        }
    }

    @Test
    public void settingsSwitchesTakeTheTotalAndCurrencyOutOfThePdf() throws Exception {
        VQuotation view = PdfApp.viewSavedQuotation(server);

        // The settings menu item opens a sheet whose five switches all start on.
        shadowOf(view).clickMenuItem(R.id.setting);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        for (int id : new int[]{R.id.subtotal_details, R.id.discount_details, R.id.tax_details, R.id.total_details,
                R.id.currency_details}) {
            assertTrue("switches start on", ((SwitchButton) sheet.findViewById(id)).isChecked());
        }
        ((SwitchButton) sheet.findViewById(R.id.total_details)).toggle();
        ((SwitchButton) sheet.findViewById(R.id.currency_details)).toggle();
        // The looper is idled after toggling, before submitting, so work the toggles post runs
        // first.
        AppFlow.idle(1_000);
        sheet.findViewById(R.id.btn_subm).performClick();
        assertFalse(sheet.isShowing());
        PdfApp.clickFormat("Basic");
        viewerOpened("Basic");
        String text = PdfApp.text(PdfApp.pdfFile());
        // With the total and currency switches off, 318.6 and the "$" symbol disappear. 300.00 is
        // still printed, since the subtotal switch stays on.
        assertFalse(text, text.contains(AppUtils.formatAmount(318.6)));
        assertFalse(text, text.contains("$"));
        assertTrue(text, text.contains(AppUtils.formatAmount(300.0)));

        shadowOf(view).clickMenuItem(R.id.setting);
        sheet = ShadowDialog.getLatestDialog();
        // Reopening the sheet shows the last saved choice. Toggling both switches back restores
        // "$" directly before the formatted 318.6.
        assertFalse("the sheet shows the last choice", ((SwitchButton) sheet.findViewById(R.id.total_details)).isChecked());
        ((SwitchButton) sheet.findViewById(R.id.total_details)).toggle();
        ((SwitchButton) sheet.findViewById(R.id.currency_details)).toggle();
        AppFlow.idle(1_000);
        sheet.findViewById(R.id.btn_subm).performClick();
        PdfApp.clickFormat("Basic");
        viewerOpened("Basic");
        text = PdfApp.text(PdfApp.pdfFile());
        assertTrue(text, text.contains("$" + AppUtils.formatAmount(318.6)));
    }

    @Test
    public void anItemCodeAddsTheCodeColumnInEveryFormat() throws Exception {
        // Here the server's company uses the currency "USD ($)", and the quotation is saved with
        // the item code PP-20.
        PdfApp.serverCompany(server, "USD ($)");
        VQuotation view = Robolectric.buildActivity(VQuotation.class,
                PdfApp.saveQuotation(AppFlow.syncedHome(), "PP-20")).setup().get();

        for (String format : FORMATS) {
            exportAndOpen(view, format);
            String text = PdfApp.text(PdfApp.pdfFile());
            assertTrue(format + ":\n" + text, text.contains(view.getString(R.string.item_code)));
            assertTrue(format + ":\n" + text, text.contains("PP-20"));
        }
    }

    @Test
    public void everyPageFooterCountsAllPagesOfALongQuotation() throws Exception {
        PdfApp.serverCompany(server, "USD ($)");
        Intent saved = PdfApp.saveQuotation(AppFlow.syncedHome());
        // Every column is copied, so each INSERT ... SELECT duplicates all existing product lines.
        String columns = "m_u_id, quo_id, com_id, quo_p_code, quo_p_name, quo_p_description, quo_p_quty, quo_p_umeasure, "
                + "quo_p_price, quo_p_amount, quo_p_ptype, edit_by, log_by, a_date, trash";
        // Six doublings turn the one saved line into 2^6 = 64 lines, enough to need more than one
        // page.
        for (int i = 0; i < 6; i++) { // the item 64 times
            new QuotationDatabase(AppFlow.app()).getWritableDatabase().execSQL("INSERT INTO quotation_product ("
                    + columns + ") SELECT " + columns + " FROM quotation_product");
        }
        VQuotation view = Robolectric.buildActivity(VQuotation.class, saved).setup().get();

        for (String format : FORMATS) {
            exportAndOpen(view, format);
            PdfReader reader = new PdfReader(PdfApp.pdfFile().getPath());
            int pages = reader.getNumberOfPages();
            assertTrue(format + ": " + pages + " pages", pages > 1);
            for (int page = 1; page <= pages; page++) {
                String text = PdfTextExtractor.getTextFromPage(reader, page);
                // Every page must read "Page n of N" with N the final page count, including pages
                // written before the last one.
                assertTrue(format + " page " + page + ":\n" + text, text.contains("Page " + page + " of " + pages));
            }
            reader.close();
        }
    }

    @Test
    public void paidPlanDropsTheITextCreditFromTheFooter() throws Exception {
        AppFlow.plan(server, "advance_one_year");
        VQuotation view = PdfApp.viewSavedQuotation(server);
        // On a paid plan the ad strip is hidden.
        assertEquals("no ad banner", View.GONE, view.findViewById(R.id.lin_ads).getVisibility());

        exportAndOpen(view, "Basic");
        String text = PdfApp.text(PdfApp.pdfFile());
        // The footer text is followed by " Quotation", and the iText credit is absent.
        assertTrue(text, text.contains(view.getString(R.string.footer_pdf) + " Quotation"));
        assertFalse(text, text.contains("Created Using iText"));
    }

    @Test
    public void currencyWithoutBracketsWorksInEveryFormat() throws Exception {
        // A currency without brackets gives no symbol, so no "$" appears in any format, while the
        // total still prints.
        PdfApp.serverCompany(server, "USD");
        VQuotation view = Robolectric.buildActivity(VQuotation.class,
                PdfApp.saveQuotation(AppFlow.syncedHome())).setup().get();
        File pdf = PdfApp.pdfFile();

        for (String format : FORMATS) {
            pdf.delete();
            assertEquals(format, VPdf.class.getName(), exportAndOpen(view, format).getComponent().getClassName());
            String text = PdfApp.text(pdf);
            assertTrue(format + ": " + text, text.contains(AppUtils.formatAmount(318.6)));
            assertFalse(text, text.contains("$"));
        }
    }

    @Test
    public void unknownFormatWritesNothing() {
        VQuotation view = PdfApp.viewSavedQuotation(server);
        // The format preference is set to a name outside the four before the generator is called
        // directly.
        view.getSharedPreferences("CompanyData", 0).edit().putString("format", "Other").commit();
        String companyId = AppFlow.selectedCompany();

        new QuotationPdf(view).generatePdf(companyId, view.getIntent().getStringExtra("quoId"), "1", "1", "1", "1", "1",
                VQuotation.class.getName());

        // For an unknown format no file is written, yet the output folder exists and no screen is
        // started.
        assertFalse(PdfApp.pdfFile().exists());
        assertTrue(PdfApp.pdfFile().getParentFile().isDirectory());
        assertNull(AppFlow.nextScreen());
    }
}
