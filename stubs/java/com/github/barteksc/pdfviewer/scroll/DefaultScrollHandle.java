// Stand-in for android-pdf-viewer (not served by a registry): a handle on the right edge of a
// PDFView that shows the current page number, follows the scroll position and scrolls the
// document when dragged.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends TextView {

    private PDFView pdfView;

    public DefaultScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setBackgroundColor(Color.rgb(221, 221, 221));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** Puts the handle on the view's right edge. */
    public void attachTo(PDFView view) {
        if (pdfView == view) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        pdfView = view;
        view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /** Shows page (from 0) and moves to fraction (0 top .. 1 bottom) of the view's height. */
    public void setPosition(int page, float fraction) {
        setText(String.valueOf(page + 1));
        if (pdfView != null) {
            setTranslationY(fraction * Math.max(0, pdfView.getHeight() - getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pdfView == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float travel = Math.max(1, pdfView.getHeight() - getHeight());
            float y = getTranslationY() + event.getY() - getHeight() / 2f;
            pdfView.scrollToFraction(Math.max(0f, Math.min(1f, y / travel)));
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }
}
