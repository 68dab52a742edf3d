// Stand-in for android-pdf-viewer (not served by a registry): a view that loads the PDF file it is
// given with iText's PdfReader, reports its page count and the shown page to the listeners, and
// shows the pages one under the other (page size, text lines, annotation boxes when asked); a drag
// scrolls through them.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The real PDFView renders each page's content as a bitmap through Pdfium and supports pinch and
 * double-tap zoom and flinging. This stub draws only a white box per page with the text iText
 * extracts, laid out as plain lines from a fixed margin, plus outlines of annotation rectangles.
 * It scrolls only by a vertical drag, with no zoom and no fling.
 */
public class PDFView extends FrameLayout {

    /** Page margin of the drawn text, in PDF points. */
    private static final float MARGIN_PT = 36f;
    /** Size of the drawn text, in PDF points. */
    private static final float TEXT_PT = 10f;

    private final List<Rectangle> pageSizes = new ArrayList<>();
    private final List<String[]> pageLines = new ArrayList<>();
    private final List<List<RectF>> pageAnnotations = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener pageChangeListener;
    private DefaultScrollHandle scrollHandle;
    private int spacingPx;
    private int currentPage;
    private float offsetY;
    private float lastTouchY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageSizes.size();
    }

    /** The shown page, from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    private float pageHeight(int page) {
        Rectangle size = pageSizes.get(page);
        return getWidth() * size.getHeight() / size.getWidth();
    }

    private float pageTop(int page) {
        float top = 0f;
        for (int i = 0; i < page; i++) {
            top += pageHeight(i) + spacingPx;
        }
        return top;
    }

    private float maxOffset() {
        int count = getPageCount();
        return count == 0 ? 0f : Math.max(0f, pageTop(count - 1) + pageHeight(count - 1) - getHeight());
    }

    /** Scrolls to fraction (0 first page's top .. 1 end of the document). */
    public void scrollToFraction(float fraction) {
        scrollTo(fraction * maxOffset());
    }

    private void scrollTo(float y) {
        offsetY = Math.max(0f, Math.min(y, maxOffset()));
        int page = 0;
        float middle = offsetY + getHeight() / 2f;
        for (int i = 1; i < getPageCount() && pageTop(i) <= middle; i++) {
            page = i;
        }
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, getPageCount());
            }
        }
        updateScrollHandle();
        invalidate();
    }

    private void updateScrollHandle() {
        if (scrollHandle != null && getPageCount() > 0) {
            float max = maxOffset();
            scrollHandle.setPosition(currentPage, max > 0f ? offsetY / max : 0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getPageCount() > 0) {
            // keep the current page at the top when the size (and so the page heights) change
            offsetY = Math.max(0f, Math.min(pageTop(currentPage), maxOffset()));
            updateScrollHandle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        float top = -offsetY;
        for (int i = 0; i < getPageCount(); i++) {
            float height = pageHeight(i);
            if (top + height >= 0 && top <= getHeight()) {
                drawPage(canvas, i, top, height);
            }
            top += height + spacingPx;
        }
    }

    private void drawPage(Canvas canvas, int page, float top, float height) {
        Rectangle size = pageSizes.get(page);
        float scale = getWidth() / size.getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, top, getWidth(), top + height, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(Math.max(1f, TEXT_PT * scale));
        float line = paint.getFontSpacing();
        float y = top + MARGIN_PT * scale + line;
        for (String text : pageLines.get(page)) {
            if (y > top + height) {
                break;
            }
            canvas.drawText(text, MARGIN_PT * scale, y, paint);
            y += line;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        for (RectF box : pageAnnotations.get(page)) {
            canvas.drawRect((box.left - size.getLeft()) * scale, top + (size.getTop() - box.top) * scale,
                    (box.right - size.getLeft()) * scale, top + (size.getTop() - box.bottom) * scale, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, top, getWidth(), top + height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getPageCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(offsetY + lastTouchY - event.getY());
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Settings of one load of a document, ended by load(). */
    public class Configurator {

        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoad;
        private DefaultScrollHandle handle;
        private int spacingDp;
        private OnPageErrorListener onPageError;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /** The page (from 0) shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Also draw the boxes of the pages' annotations (links, notes, form fields). */
        public Configurator enableAnnotationRendering(boolean enabled) {
            annotationRendering = enabled;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        /** Gap between pages, in dp. */
        public Configurator spacing(int dp) {
            spacingDp = dp;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        private InputStream open() throws IOException {
            if (uri == null) {
                throw new IOException("No document given");
            }
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                return new FileInputStream(uri.getPath());
            }
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return in;
        }

        /**
         * Reads the document. Then loadComplete(page count) and onPageChanged(shown page, page
         * count); a document that cannot be read gives onPageError(0, cause) and shows nothing.
         */
        public void load() {
            // The document is read synchronously on the calling thread, and the listeners are
            // called before load() returns; the real library decodes on a background task and
            // calls its listeners afterwards.
            pageSizes.clear();
            pageLines.clear();
            pageAnnotations.clear();
            List<Integer> failedPages = new ArrayList<>();
            List<Throwable> failures = new ArrayList<>();
            try (InputStream in = open()) {
                PdfReader reader = new PdfReader(in);
                try {
                    for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                        pageSizes.add(reader.getPageSizeWithRotation(i));
                        String text = "";
                        try {
                            text = PdfTextExtractor.getTextFromPage(reader, i);
                        } catch (Exception e) {
                            failedPages.add(i - 1);
                            failures.add(e);
                        }
                        pageLines.add(text.split("\n"));
                        pageAnnotations.add(annotationRendering ? annotationBoxes(reader, i) : new ArrayList<>());
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException | RuntimeException e) {
                // A document that cannot be opened or parsed is reported through onPageError with
                // page 0, or not at all if that listener is unset. The real library sends such
                // failures to a separate OnErrorListener set with onError(), which this
                // Configurator does not offer.
                pageSizes.clear();
                pageLines.clear();
                pageAnnotations.clear();
                currentPage = 0;
                offsetY = 0f;
                invalidate();
                if (onPageError != null) {
                    onPageError.onPageError(0, e);
                }
                return;
            }
            pageChangeListener = onPageChange;
            spacingPx = (int) (spacingDp * getResources().getDisplayMetrics().density);
            currentPage = Math.max(0, Math.min(defaultPage, getPageCount() - 1));
            offsetY = Math.max(0f, Math.min(pageTop(currentPage), maxOffset()));
            scrollHandle = handle;
            if (scrollHandle != null) {
                scrollHandle.attachTo(PDFView.this);
                updateScrollHandle();
            }
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(getPageCount());
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, getPageCount());
            }
            for (int i = 0; i < failedPages.size() && onPageError != null; i++) {
                onPageError.onPageError(failedPages.get(i), failures.get(i));
            }
        }

        /** The /Rect of each annotation of the page, in PDF points. */
        private List<RectF> annotationBoxes(PdfReader reader, int page) {
            List<RectF> boxes = new ArrayList<>();
            PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
            for (int i = 0; annots != null && i < annots.size(); i++) {
                PdfDictionary annot = annots.getAsDict(i);
                PdfArray rect = annot == null ? null : annot.getAsArray(PdfName.RECT);
                if (rect != null && rect.size() == 4) {
                    float x1 = rect.getAsNumber(0).floatValue();
                    float y1 = rect.getAsNumber(1).floatValue();
                    float x2 = rect.getAsNumber(2).floatValue();
                    float y2 = rect.getAsNumber(3).floatValue();
                    boxes.add(new RectF(Math.min(x1, x2), Math.max(y1, y2), Math.max(x1, x2), Math.min(y1, y2)));
                }
            }
            return boxes;
        }
    }
}
