// Stand-in for android-pdf-viewer (not served by a registry): told when a document or one of its
// pages (from 0) cannot be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
