// Stand-in for android-pdf-viewer (not served by a registry): told which page is shown (from 0).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
