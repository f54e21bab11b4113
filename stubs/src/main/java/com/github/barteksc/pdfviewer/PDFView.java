// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (barteksc AndroidPdfViewer;
// its served fork com.github.mhiew:android-pdf-viewer renders through pdfium's Android-only native
// libraries, which cannot load on this host). This view opens the file with the platform's
// android.graphics.pdf.PdfRenderer, draws the pages one under the other at the view's width
// (vertical swiping scrolls them, horizontally when swipeHorizontal is set), starting at the
// default page, and tells onLoad the page count or onError the failure (also where the platform
// renderer cannot run, as under Robolectric, whose JVM lacks the file-descriptor calls it makes:
// the view then stays empty).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private final SparseArray<Bitmap> pages = new SparseArray<>();
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private boolean doubletapEnabled = true;
    private int defaultPage;
    private float offset;
    private float lastTouch;
    private boolean recycled = true;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    public boolean isRecycled() {
        return recycled;
    }

    public boolean isDoubletapEnabled() {
        return doubletapEnabled;
    }

    /** Back to the default page at full width. */
    public void resetZoom() {
        // The stub has no zoom, so this only scrolls back to the default page; the library's
        // resetZoom zooms back to the minimum zoom instead.
        offset = defaultPage * pageExtent();
        invalidate();
    }

    /** Closes the document and drops the rendered pages. */
    public void recycle() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
        }
        pages.clear();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // already closed
            }
            descriptor = null;
        }
        recycled = true;
    }

    private void open(Configurator c) {
        recycle();
        swipeEnabled = c.enableSwipe;
        swipeHorizontal = c.swipeHorizontal;
        doubletapEnabled = c.enableDoubletap;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: PdfRenderer cannot run here (under Robolectric)
            recycle();
            if (c.onError != null) {
                c.onError.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        recycled = false;
        defaultPage = Math.max(0, Math.min(c.defaultPage, Math.max(0, renderer.getPageCount() - 1)));
        resetZoom();
        if (c.onLoad != null) {
            c.onLoad.loadComplete(renderer.getPageCount());
        }
    }

    /** Height (or width, when swiping horizontally) of one page slot. */
    private float pageExtent() {
        if (renderer == null || renderer.getPageCount() == 0 || getWidth() == 0) {
            return 0;
        }
        return swipeHorizontal ? getWidth() : getWidth() * pageRatio(0);
    }

    private float pageRatio(int index) {
        Bitmap page = page(index);
        return page == null ? 1.414f : page.getHeight() / (float) page.getWidth();
    }

    /**
     * Pages are rendered whole at the view's width on the calling drawing thread and kept until
     * recycle or a size change, where the library renders parts of pages on a worker thread.
     */
    private Bitmap page(int index) {
        Bitmap bitmap = pages.get(index);
        if (bitmap == null && renderer != null && getWidth() > 0) {
            PdfRenderer.Page page = renderer.openPage(index);
            try {
                int width = getWidth();
                int height = Math.max(1, Math.round(width * page.getHeight() / (float) Math.max(1, page.getWidth())));
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                pages.put(index, bitmap);
            } finally {
                page.close();
            }
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
        }
        pages.clear();
        resetZoom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) {
            return;
        }
        float position = -offset;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            Bitmap page = page(i);
            if (page == null) {
                return;
            }
            float extent = swipeHorizontal ? page.getWidth() : page.getHeight();
            float viewExtent = swipeHorizontal ? getWidth() : getHeight();
            if (position + extent > 0 && position < viewExtent) {
                canvas.drawBitmap(page, swipeHorizontal ? position : 0, swipeHorizontal ? 0 : position, null);
            }
            position += extent;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || renderer == null) {
            return super.onTouchEvent(event);
        }
        float at = swipeHorizontal ? event.getX() : event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only dragging scrolls: there is no fling, pinch zoom or double-tap zoom, whatever
            // enableDoubletap was set to.
            offset = Math.max(0, offset + lastTouch - at);
            invalidate();
        }
        lastTouch = at;
        return true;
    }

    /** The load settings, as the library's builder takes them. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            enableDoubletap = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            // The handle is ignored and none is drawn, where the library attaches it to the view.
            return this;
        }

        public void load() {
            // Opens the file right away, so onLoad or onError runs before load returns; the
            // library decodes the document in the background and calls back later.
            open(this);
        }
    }
}
