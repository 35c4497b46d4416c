// Stand-in for AndroidPdfViewer's DefaultScrollHandle: a bubble at the right edge that shows the
// current page number, placed as far down as the document is scrolled.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultScrollHandle {
    private final Paint bubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DefaultScrollHandle(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        bubble.setColor(0xCC333333);
        text.setColor(0xFFFFFFFF);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws page (1-based) in a view of the given size scrolled to fraction (0..1). */
    public void draw(Canvas canvas, int width, int height, float fraction, int page) {
        float w = 40 * density;
        float h = 28 * density;
        float top = (height - h) * Math.max(0f, Math.min(1f, fraction));
        canvas.save();
        canvas.translate(0, canvas.getClipBounds().top);
        canvas.drawRoundRect(width - w, top, width, top + h, h / 2, h / 2, bubble);
        canvas.drawText(String.valueOf(page), width - w / 2, top + h / 2 - (text.ascent() + text.descent()) / 2, text);
        canvas.restore();
    }
}
