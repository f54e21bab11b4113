// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.scroll.ScrollHandle (the served
// fork renders through native pdfium, which cannot load on this host): a scroll handle; the
// stand-in view draws none, so it only names the type.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
