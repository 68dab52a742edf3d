// Stand-in for android-pdf-viewer (not served by a registry): told when a document is loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
