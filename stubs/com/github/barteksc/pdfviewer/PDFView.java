// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer.PDFView): shows the pages
// of a PDF file one below the other at the view's width, as android.graphics.pdf.PdfRenderer renders
// them, rendering only the pages in sight; a drag scrolls them.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * Opens the file and measures every page synchronously inside load(), so the load or error
 * listener has run before load() returns, whereas AndroidPdfViewer decodes in the background. It
 * also has no pinch or double-tap zoom and no fling: pages only scroll by dragging at the view's
 * width.
 */
public class PDFView extends View {
    private final Paint pagePaint = new Paint();
    private final float spacing;
    private final LruCache<Integer, Bitmap> pages = new LruCache<>(4);
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private float[] ratios = new float[0];
    private boolean swipe = true;
    private DefaultScrollHandle scrollHandle;
    private int renderedWidth;
    private float lastY;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = 4 * context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public final class Configurator {
        private final File file;
        private boolean swipe = true;
        private boolean antialiasing;
        private DefaultScrollHandle scrollHandle;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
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

        public void load() {
            PDFView.this.swipe = swipe;
            PDFView.this.scrollHandle = scrollHandle;
            pagePaint.setFilterBitmap(antialiasing);
            pagePaint.setAntiAlias(antialiasing);
            if (open(file)) {
                if (onLoad != null) onLoad.loadComplete();
            } else if (onError != null) {
                // The cause of the failure is dropped here, while AndroidPdfViewer's error
                // listener is given the Throwable.
                onError.onError();
            }
        }
    }

    private boolean open(File file) {
        close();
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            ratios = new float[renderer.getPageCount()];
            for (int i = 0; i < ratios.length; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    ratios[i] = page.getHeight() / (float) Math.max(1, page.getWidth());
                }
            }
            scrollTo(0, 0);
            invalidate();
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    private void close() {
        pages.evictAll();
        ratios = new float[0];
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }

    private float contentHeight() {
        float total = 0;
        for (float ratio : ratios) total += ratio * getWidth() + spacing;
        return total;
    }

    private Bitmap page(int index, int width, int height) {
        Bitmap bitmap = pages.get(index);
        if (bitmap != null) return bitmap;
        bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        pages.put(index, bitmap);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (renderer == null || width == 0) return;
        if (width != renderedWidth) {
            pages.evictAll();
            renderedWidth = width;
        }
        float top = 0;
        int current = 0;
        for (int i = 0; i < ratios.length; i++) {
            float height = ratios[i] * width;
            if (top + height > getScrollY() && top < getScrollY() + getHeight()) {
                canvas.drawBitmap(page(i, width, (int) height), 0, top, pagePaint);
                if (top <= getScrollY() + getHeight() / 2f) current = i;
            }
            top += height + spacing;
        }
        if (scrollHandle != null) {
            float range = contentHeight() - getHeight();
            scrollHandle.draw(canvas, width, getHeight(), range <= 0 ? 0 : getScrollY() / range, current + 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe || renderer == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = Math.max(0, contentHeight() - getHeight());
                scrollTo(0, (int) Math.max(0, Math.min(max, getScrollY() + lastY - event.getY())));
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }
}
