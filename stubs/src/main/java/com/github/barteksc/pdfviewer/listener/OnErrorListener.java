// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnErrorListener (the
// served fork renders through native pdfium, which cannot load on this host): told when the
// document cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
