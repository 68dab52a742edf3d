/*
 * Displays a PDF file whose path arrives in the "fName" extra. The "aName" extra holds the fully
 * qualified name of the activity that back and up navigate to. Both extras must be present for a
 * file to load; the share and download buttons then work on that same pdfFile. Sharing goes
 * through an ACTION_SEND chooser. Downloading copies the file into the public Downloads folder on
 * a worker thread while a dialog blocks the screen. Page changes keep currentPage and the title
 * counter in step, and quoId and quoHeader are passed on to the return activity when both are
 * present.
 */
package com.talvaza.quotation.global;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.talvaza.quotation.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class VPdf extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    PDFView pdfView;
    /**
     * Zero-based page index, updated by onPageChanged and used as the start page when a file
     * loads.
     */
    Integer currentPage = 0;
    String fileTitle = "";
    String targetActivityName = "";
    File pdfFile;
    String filePath = "";
    /**
     * Copies recursively. A directory is created with mkdir, which makes one level only, and each
     * child is copied under the same name. A file is streamed in 1024-byte chunks, and the loop
     * stops when read returns -1 at end of stream. FileOutputStream truncates an existing dst, so
     * it is overwritten.
     */
    public static void copyFileOrDirectory(File src, File dst) throws IOException {
        int BUFFER_SIZE = 1024;
        if (src.isDirectory()) {
            if (!dst.exists()) {
                dst.mkdir();
            }

            String files[] = src.list();
            for (int i = 0; i < src.listFiles().length; i++) {
                File src1 = new File(src, files[i]);
                File dst1 = new File(dst, files[i]);
                copyFileOrDirectory(src1, dst1);
            }
        } else {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {

                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }
    private void loadPdf(Uri uri){
        // The title is resolved before loading so onPageChanged can show it. For the file URIs
        // built in onCreate it is the last path segment.
        fileTitle = getFileName(uri);
        pdfView.fromUri(uri)
                .defaultPage(currentPage)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(0)
                .onPageError(this)
                .load();
    }
    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        // The page number is shown one-based. Example: fileTitle "quote.pdf", page 0 of 3 gives
        // "quote.pdf 1 / 3".
        getSupportActionBar().setTitle(String.format("%s %s / %s", fileTitle, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) { }

    /**
     * Rebuilds the way back by reflection from the class name in "aName", which must be fully
     * qualified. Super is not called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Class targetClass = null;
        try {
            targetClass = Class.forName(targetActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, targetClass);
        // quoId and quoHeader are forwarded only as a pair. If either is missing, neither is
        // passed on.
        if(getIntent().getStringExtra("quoId") != null && getIntent().getStringExtra("quoHeader")!=null) {
            String quoId = getIntent().getStringExtra("quoId");
            String quoHeader = getIntent().getStringExtra("quoHeader");
            intent.putExtra("quoId", quoId);
            intent.putExtra("quoHeader", quoHeader);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_pdf);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pdfView= findViewById(R.id.pdfView);
        // The file is loaded, and targetActivityName is set, only when both "aName" and "fName"
        // are present.
        if(getIntent().getStringExtra("aName") != null && getIntent().getStringExtra("fName")!=null){
            targetActivityName = getIntent().getStringExtra("aName");
            filePath = getIntent().getStringExtra("fName");
            pdfFile = new File(filePath);
            loadPdf(Uri.fromFile(pdfFile));
        }

        TextView exportPDF = findViewById(R.id.export_pdf);
        exportPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Installs a fresh default VmPolicy, which replaces whatever policy was active.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                String pdfPath ="";
                try
                {
                    pdfPath = pdfFile.getPath();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("application/pdf");
                    Uri pdfUri = null;
                    // On API 24 and above, the URI comes from FileProvider, and the read grant
                    // lets the receiving app open it. The authority string must match the provider
                    // declared for the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        pdfUri = FileProvider.getUriForFile(
                                VPdf.this,
                                "com.talvaza.quotation.fileProvider",
                                pdfFile);
                    } else {
                        pdfUri = Uri.parse("file://" + pdfPath);
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileTitle);
                    startActivity(Intent.createChooser(shareIntent, "Share File"));
                }
                catch (ActivityNotFoundException e)
                {
                    // No application available to share the file
                }
            }
        });

        TextView downloadPdf = findViewById(R.id.download_pdf);
        downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sourcePath = pdfFile.getPath();

                final File src = new File(sourcePath);
                // Keeps the source file name. For example, .../quote.pdf becomes
                // <Downloads>/quote.pdf.
                String targetPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) +"/"+ pdfFile.getName();
                final File dst = new File(targetPath);
                // The dialog cannot be cancelled. The worker thread dismisses it whether the copy
                // succeeds or throws, then tells the user which it was.
                final ProgressDialog progressDialog = ProgressDialog.show(VPdf.this, "Please Wait...", "downloading pdf!", false, false);
                // The copy runs off the UI thread so file I/O does not block the screen.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String message = "Pdf file Successfully downloaded on 'Download Folder'";
                        try {
                            copyFileOrDirectory(src,dst);
                        } catch (IOException  e) {
                            e.printStackTrace();
                            message = "Pdf file could not be downloaded on 'Download Folder'";
                        }
                        progressDialog.dismiss();
                        // The final copy exists because the inner Runnable can only capture
                        // effectively final locals, and message is reassigned on failure.
                        final String result = message;
                        // The toast is posted to the UI thread because it is shown from within the
                        // worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VPdf.this, result, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();

            }
        });


    }
    /**
     * Up navigation repeats the onBackPressed logic, then still passes the item to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Class targetClass = null;
            try {
                targetClass = Class.forName(targetActivityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, targetClass);
            if(getIntent().getStringExtra("quoId") != null && getIntent().getStringExtra("quoHeader")!=null) {
                String quoId = getIntent().getStringExtra("quoId");
                String quoHeader = getIntent().getStringExtra("quoHeader");
                intent.putExtra("quoId", quoId);
                intent.putExtra("quoHeader", quoHeader);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.right_out, R.anim.right_in);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageError(int page, Throwable t) {

    }

    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }
}
