/*
 * Robolectric tests of the saved-PDF list screen, reached from the home menu after the app is
 * relaunched. fourPdfs fills the app's export folders with one real Basic export and three
 * iText-made files. openFromHome then starts the screen, and rows and name read its list. The
 * tests check the row count and where the ad row sits, opening a file in the viewer and coming
 * back, deleting a file after confirmation, and how search and ads differ between a free plan and
 * a paid one. The helpers share no state except the files on disk and the stub server that
 * ServerTest provides.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.talvaza.quotation.R;
import com.talvaza.quotation.global.VPdf;
import com.talvaza.quotation.pdf.activity.ManagePdf;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.quotation.activity.VQuotation;
import com.talvaza.quotation.window.activity.appSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import stubserver.VendorServer;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Session;

/** Issue 6 job 4: the saved PDFs screen, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ManagePdfTest extends ServerTest {
    /** A one-page PDF made with iText at {@code file}. */
    private static void pdf(File file) throws Exception {
        // The "old" folder for first.pdf does not exist yet, so the parent folders are created
        // before the stream is opened.
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // The paragraph gives the document content, so closing it yields a valid one-page file,
        // which the viewer later titles "1 / 1".
        document.add(new Paragraph(file.getName()));
        document.close();
    }

    /** The quotation exported in Basic, then three more PDFs and a text file in the app's folder. */
    private static void fourPdfs(VendorServer server) throws Exception {
        // This export writes the file named by PdfApp.pdfFile, "bolt ltd_7.pdf", which is the
        // fourth name the list test expects.
        VQuotation view = PdfApp.viewSavedQuotation(server);
        PdfApp.export(view, "Basic");
        PdfApp.waitForExport();
        // The intent started when the export finishes is taken off the queue here, so the next
        // intent the test reads is one the list screen starts.
        AppFlow.next();
        // The two .pdf files sit beside the export. first.pdf goes one level up, inside "old", and
        // is still expected in the list, so the screen also reads PDFs in nested folders.
        File folder = PdfApp.pdfFile().getParentFile();
        pdf(new File(folder, "acme ltd_8.pdf"));
        pdf(new File(folder, "zeta co_9.pdf"));
        pdf(new File(folder.getParentFile(), "old/first.pdf"));
        // This is a non-PDF file, and the expected "Results (4)" shows that it is not counted.
        new File(folder, "notes.txt").createNewFile();
    }

    /** The app started again from its launcher (logged in: home), then the home menu's saved PDFs item. */
    private static ManagePdf openFromHome() {
        // Starting the splash from the package's launch intent runs the same path as a cold start,
        // which leads to home for a logged-in session.
        Intent launch = AppFlow.app().getPackageManager().getLaunchIntentForPackage(AppFlow.app().getPackageName());
        Robolectric.buildActivity(appSplash.class, launch).setup();
        return AppFlow.openFromMenu(AppFlow.open(NQuotation.class), R.id.m_pdf, ManagePdf.class);
    }

    private static RecyclerView rows(ManagePdf screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list is laid out before it is read, so that getChildAt returns row views.
        Session.layOut(list);
        return list;
    }

    private static String name(RecyclerView list, int i) {
        TextView name = list.getChildAt(i).findViewById(R.id.pdf_name);
        // Ad rows have no pdf_name view, so they read as "ads".
        return name == null ? "ads" : name.getText().toString();
    }

    @Test
    public void savedPdfsAreListedWithAdsAndOpenAndDelete() throws Exception {
        fourPdfs(server);
        ManagePdf screen = openFromHome();

        assertEquals("Results (4)", AppFlow.text(screen, R.id.total_item));
        RecyclerView list = rows(screen);
        // Four files plus one ad row at position 3 give five rows. The file order is not fixed, so
        // the names are compared as a set.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("ads", name(list, 3));
        Set<String> names = new HashSet<>();
        for (int i : new int[]{0, 1, 2, 4}) names.add(name(list, i));
        assertEquals(Set.of("bolt ltd_7.pdf", "acme ltd_8.pdf", "zeta co_9.pdf", "first.pdf"), names);

        // Tapping a row starts the viewer with "aName" set to the opener's class and "fName" set
        // to the file's path.
        list.getChildAt(0).performClick();
        Intent open = AppFlow.next();
        assertEquals(VPdf.class.getName(), open.getComponent().getClassName());
        assertEquals(ManagePdf.class.getName(), open.getStringExtra("aName"));
        File first = new File(open.getStringExtra("fName"));
        assertEquals(name(list, 0), first.getName());
        VPdf viewer = Robolectric.buildActivity(VPdf.class, open).setup().get();
        // The viewer's title is the file name followed by the current page and the page count.
        assertEquals(first.getName() + " 1 / 1", viewer.getSupportActionBar().getTitle().toString());
        // Because "aName" named this screen, back from the viewer returns here.
        viewer.onBackPressed();
        assertEquals(ManagePdf.class.getName(), AppFlow.next().getComponent().getClassName());

        // The delete control of the same row asks for confirmation, and the message quotes the
        // file name after "#".
        list.getChildAt(0).findViewById(R.id.lin_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete #" + first.getName() + " ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper work runs here, so the deletion and the list refresh are done before
        // the checks.
        AppFlow.idle(0);
        assertFalse(first.exists());
        assertEquals("Results (3)", AppFlow.text(screen, R.id.total_item));
        // With three files the adapter holds exactly three rows, so no ad row is added, unlike the
        // four-file list.
        assertEquals(3, rows(screen).getAdapter().getItemCount());

        AppFlow.idle(100);
        // On a free plan there is no SearchView. Instead, the s_item action only shows a purchase
        // toast.
        assertNull("no search box on a free plan", AppFlow.find(screen.getWindow().getDecorView(), SearchView.class));
        shadowOf(screen).clickMenuItem(R.id.s_item);
        assertEquals("Purchase a Subscription for Search Pdf!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.lin_bttm_report).performClick();
        assertEquals(screen.getString(R.string.active_upgrade), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_ads).getVisibility());
    }

    @Test
    public void paidPlanSearchesTheListAndShowsNoAds() throws Exception {
        // The plan is set on the server before fourPdfs, so the app picks it up while it syncs.
        AppFlow.plan(server, "advance_one_year");
        fourPdfs(server);
        ManagePdf screen = openFromHome();

        // On a paid plan the four files give four rows, with no ad row.
        assertEquals(4, rows(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.lin_ads).getVisibility());
        AppFlow.idle(100);
        SearchView search = AppFlow.find(screen.getWindow().getDecorView(), SearchView.class);
        assertNull("no search action for a free plan", screen.getWindow().getDecorView().findViewById(R.id.s_item));
        // setQuery with submit false filters as the text changes. "LTD" matches "bolt ltd_7.pdf"
        // and "acme ltd_8.pdf" regardless of case, while the zeta and first files drop out.
        search.setQuery("LTD", false);
        // This gives the filter time to run and the count to update.
        AppFlow.idle(200);
        assertEquals("Results (2)", AppFlow.text(screen, R.id.total_item));
        RecyclerView list = rows(screen);
        assertEquals(Set.of("bolt ltd_7.pdf", "acme ltd_8.pdf"), Set.of(name(list, 0), name(list, 1)));
    }

    @Test
    public void withoutTheAppFolderTheListIsEmpty() {
        // The company is synced but nothing is exported, so the screen finds no files and reports
        // zero.
        PdfApp.serverCompany(server, "USD ($)");
        AppFlow.syncedHome();
        ManagePdf screen = openFromHome();

        assertEquals("Results (0)", AppFlow.text(screen, R.id.total_item));
        assertEquals(0, rows(screen).getAdapter().getItemCount());
    }
}
