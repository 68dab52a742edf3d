/*
 * Robolectric tests of the PDF viewer, opened in two ways. The first is from a Classic export of
 * the quotation that PdfApp saves; the second is a hand-built intent pointing at a two-page iText
 * file. The first test follows share, download and back. Sharing must hand over the exact exported
 * bytes through a content URI. Download copies the file into the public Downloads folder and shows
 * its toast only after the copy. Back returns to the quotation screen for the same record. The
 * second test checks that the title counts pages and that up leads to the class named in "aName".
 */
package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.talvaza.quotation.global.VPdf;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.quotation.activity.VQuotation;
import com.talvaza.quotation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Ui;

/** Issue 6 job 3: the viewer of an exported quotation: pages, share, download, back. */
@RunWith(RobolectricTestRunner.class)
public class ViewPdfTest extends ServerTest {
    @Test
    public void exportedPdfIsShownSharedDownloadedAndLeftBack() throws Exception {
        VQuotation quotation = PdfApp.viewSavedQuotation(server);
        PdfApp.export(quotation, "Classic");
        PdfApp.waitForExport();
        // The intent started at the end of the export opens the viewer for the exported file, and
        // the test builds that activity from it.
        Intent opened = AppFlow.next();
        VPdf viewer = Robolectric.buildActivity(VPdf.class, opened).setup().get();
        File pdf = PdfApp.pdfFile();

        // The title is the file name, the current page and the page count, so a one-page export
        // reads "1 / 1".
        assertEquals("bolt ltd_7.pdf 1 / 1", viewer.getSupportActionBar().getTitle().toString());

        // On the viewer, the export_pdf control shares the file through a chooser that wraps an
        // ACTION_SEND intent.
        viewer.findViewById(R.id.export_pdf).performClick();
        Intent chooser = AppFlow.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI from the app's file provider rather than a file path,
        // and its last segment keeps the file name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.talvaza.quotation.fileProvider", stream.getAuthority());
        assertEquals("bolt ltd_7.pdf", stream.getLastPathSegment());
        // Reading through the content resolver shows that the URI resolves to the exported file,
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                viewer.getContentResolver().openInputStream(stream).readAllBytes());

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdf.getName());
        // The toast count is taken before the tap, so the test can tell whether the download toast
        // appears at once or later.
        int toasts = ShadowToast.shownToastCount();
        viewer.findViewById(R.id.download_pdf).performClick();
        // An unchanged count right after the click shows that the copy runs off the main thread
        // and the toast waits for it to end.
        assertEquals("no word before the copy ends", toasts, ShadowToast.shownToastCount());
        assertTrue("told", Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts, 5_000));
        assertEquals("Pdf file Successfully downloaded on 'Download Folder'", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));

        // A viewer opened by the export goes back to VQuotation with the same "quoId" and the
        // "Quotation" header, so the quotation screen reloads the same record.
        viewer.onBackPressed();
        Intent back = AppFlow.next();
        assertEquals(VQuotation.class.getName(), back.getComponent().getClassName());
        assertEquals(quotation.getIntent().getStringExtra("quoId"), back.getStringExtra("quoId"));
        assertEquals("Quotation", back.getStringExtra("quoHeader"));
    }

    @Test
    public void titleCountsThePagesAndUpReturnsToTheOpener() throws Exception {
        // The file is placed outside the app's export folders, which shows the viewer opens any
        // path given in "fName".
        File two = new File(AppFlow.app().getExternalFilesDir(null), "two.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(two));
        document.open();
        document.add(new Paragraph("first"));
        // The forced page break makes a second page, so the title reads "1 / 2".
        document.newPage();
        document.add(new Paragraph("second"));
        document.close();
        Intent intent = new Intent(AppFlow.app(), VPdf.class).putExtra("aName", ManagePdf.class.getName())
                .putExtra("fName", two.getPath());

        VPdf viewer = Robolectric.buildActivity(VPdf.class, intent).setup().get();

        assertEquals("two.pdf 1 / 2", viewer.getSupportActionBar().getTitle().toString());
        // android.R.id.home is the up action. It starts the class named in "aName", with no
        // "quoId" because the incoming intent had none.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = AppFlow.next();
        assertEquals(ManagePdf.class.getName(), up.getComponent().getClassName());
        assertEquals(null, up.getStringExtra("quoId"));
    }
}
