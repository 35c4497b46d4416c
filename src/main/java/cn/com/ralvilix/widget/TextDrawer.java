/*
 * Draws a string into a rectangle on a Canvas with one TextPaint, either wrapped over several
 * lines or kept on one line and shrunk to fit. Callers set a size with setTextSize, which also
 * caches the font metrics every placement relies on, then call drawText. drawText puts back the
 * configured size, counts wrapped lines with a StaticLayout, and either hands off to drawMultiLine
 * or, when one line is too wide, binary-searches a smaller size. Both paths end in
 * drawLineAligned, which turns an Align code into a left x and a baseline y. The paint and cached
 * metrics persist between calls at whatever size was last used.
 */
package cn.com.ralvilix.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class TextDrawer {

    /**
     * Integer alignment codes 1 to 10 read by drawLineAligned and drawMultiLine; a code outside
     * this set leaves the drawing position at 0, 0.
     */
    public static final class Align {
        protected Align(){}
        public static final int CENTER = 1;
        public static final int TOP_CENTER = 2;
        public static final int TOP_LEFT = 3;
        public static final int TOP_RIGHT = 4;
        public static final int CENTER_RIGHT = 5;
        public static final int CENTER_LEFT = 6;
        public static final int BOTTOM_LEFT = 7;
        public static final int BOTTOM_CENTER = 8;
        public static final int VERTICAL_CENTER = 9;
        public static final int BOTTOM_RIGHT = 10;
        private static final int[] valueArray = new int[]{
                Align.CENTER,
                Align.TOP_CENTER,
                Align.TOP_LEFT,
                Align.TOP_RIGHT,
                Align.CENTER_RIGHT,
                Align.CENTER_LEFT,
                Align.BOTTOM_LEFT,
                Align.BOTTOM_CENTER,
                Align.VERTICAL_CENTER,
                Align.BOTTOM_RIGHT
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] values() {
            return valueArray.clone();
        }
    }

    //繪圖文字大小.
    private float textSize;
    /**
     * Null until setTextSize runs; getHeight reports 0 then, and every placement in
     * drawLineAligned reads these metrics.
     */
    private Paint.FontMetrics fontMetrics;
    private TextPaint textPaint = new TextPaint();

    /**
     * When true, drawText skips the wrap check and always draws a single line, shrinking the size
     * if the text is wider than the rect.
     */
    public boolean autoSize = false;

    public TextDrawer() {
        // LEFT alignment makes the x given to Canvas.drawText the text's left edge, which the
        // horizontal math in drawLineAligned assumes.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
    }

    public final float getHeight() {
        if (fontMetrics == null)
            return 0;

        // fontMetrics.top is negative, so bottom minus top spans from the highest to the lowest
        // point the font reaches; top -30 and bottom 8 give 38.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 設定繪圖文字大小.
     * @param textSize 繪圖文字大小.
     */
    public final void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        // Metrics are read after the paint's size changes, so they match the size last set here.
        this.fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * 測量繪圖寬度.
     * @param sText 繪圖文字.
     * @return 繪圖寬度.
     */
    public final float measureWidth(String sText) {
        // A null string measures 0; the width uses the paint's current size, which can still be a
        // shrunk size left by the last drawText.
        if (sText == null)
            return 0;
        return textPaint.measureText(sText);
    }

    /**
     * 繪圖.
     * @param canvas 繪圖畫布.
     * @param drawText 繪圖文字.
     * @param drawRect 繪圖範圍.
     * @param align 繪圖對齊
     * @param textColor 繪圖文字顏色.
     */
    public final void drawText(Canvas canvas, String drawText,
                        Rect drawRect,
                        int align, int textColor) {
        // Nothing is drawn for a null or empty string or for a rect of zero width or height. Past
        // this point setTextSize restores the configured size, since an earlier shrink-to-fit
        // leaves the paint smaller, and it fills fontMetrics so they are not null below.
        if (drawRect == null || drawRect.width() == 0 || drawRect.height() == 0
                || drawText == null || drawText.isEmpty())
            return;
        //設定文字大小.
        this.setTextSize(this.textSize);
        //設定文字顏色.
        textPaint.setColor(textColor);

        //取得繪圖範圍寬度.
        int width = drawRect.width();
        //取得螢幕比例.
        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
        //未自動調整大小且文字超過一行時, 自動換行.
        if (!autoSize && countLines(drawText, this.textPaint, width) != 1) {
            // Wrapping at the rect width gave a count other than 1, e.g. 3 lines, so the text is
            // drawn line by line at full size instead of being shrunk.
            drawMultiLine(canvas, drawRect, drawText, align);
            return;
        } else if (this.textPaint.measureText(drawText) > width) {//文字寬度大於繪圖範圍寬度時, 自動調整文字大小.
            //生產更實際的字型大小.
            float fitTextSize = computeFitTextSize(drawText, width, displaymetrics);
            // Only the paint takes fitTextSize. textSize keeps the configured size for later calls.
            textPaint.setTextSize(fitTextSize);
            // The search leaves the paint at its last trial size, which can be larger than the
            // fitted one, hence the reset just above; the metrics follow so the baseline math uses
            // the fitted size.
            this.fontMetrics = textPaint.getFontMetrics();
        }

        //繪圖文字.
        this.drawLineAligned(canvas, drawRect, drawText, align);
    }

    /**
     * Wraps the text with a StaticLayout at the rect width but draws each line itself through
     * drawLineAligned, stepping down by the font-metrics height rather than the layout's own line
     * spacing.
     */
    private void drawMultiLine(Canvas canvas, Rect drawRect, String drawText,
                               int align) {
        StaticLayout layout = new StaticLayout(drawText, textPaint, drawRect.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        int lines = layout.getLineCount();
        float lineHeight = getHeight();
        float totalH = lines * lineHeight;

        Rect subRect = new Rect(drawRect);
        int subAlign;
        // For BOTTOM_LEFT and BOTTOM_CENTER a block shorter than the rect is moved to sit centred:
        // rect 0 to 100 with 3 lines of 20 gives totalH 60 and top 50 - 30 = 20. The cast
        // truncates before halving, so totalH 61.5 becomes 61 / 2 = 30. Both then draw each line
        // with CENTER, whose placement follows subRect.top.
        if (align == Align.BOTTOM_LEFT) {
            if (totalH < drawRect.height()) {
                subRect.top = drawRect.centerY() - (int)totalH/2;
            }
            subAlign = Align.CENTER;
        } else if (align == Align.BOTTOM_CENTER) {
            if (totalH < drawRect.height()) {
                subRect.top = drawRect.centerY() - (int)totalH/2;
            }
            subAlign = Align.CENTER;
        } else {
            subAlign = align;
        }
        // Each line is cut from the original text by the layout's offsets. Only subRect.top
        // advances; its left, right and bottom stay those of drawRect.
        for (int i=0; i < lines; ++i) {
            String line = drawText.substring(layout.getLineStart(i),layout.getLineEnd(i));
            drawLineAligned(canvas, subRect, line, subAlign);
            // The sum is truncated to int on every step, so lineHeight 20.6 starting at 20 gives
            // tops 20, 40, 60 rather than 20, 40.6, 61.2.
            subRect.top = (int)(subRect.top + lineHeight);
        }
    }

    /**
     * 對齊繪圖.
     * @param canvas 繪圖畫布.
     * @param drawRect 繪圖範圍.
     * @param drawText 繪圖文字.
     * @param align 繪圖對齊.
     *
     */
    private void drawLineAligned(Canvas canvas, Rect drawRect,
                                 String drawText,
                                 int align) {
        // Unknown align codes leave both at 0, drawing at the canvas origin. top holds the
        // baseline y that Canvas.drawText takes.
        float left = 0;
        float top = 0;

        // Vertical placement takes one of three forms: rect top minus fontMetrics.top puts the
        // font's highest point on the rect top; rect bottom minus fontMetrics.bottom puts its
        // lowest point on the rect bottom; centerY minus half of (top + bottom) centres that span,
        // e.g. top -30 and bottom 8 in a rect centred at 50 give a baseline of 50 + 15 - 4 = 61.
        if (align == Align.BOTTOM_LEFT) {
            // Horizontal placement is the rect's left edge, its right edge minus the text width,
            // or its centre minus half the width; a 100-wide rect at left 10 with 40-wide text
            // centred gives 10 + 50 - 20 = 40.
            left = drawRect.left + drawRect.width()/2f - this.textPaint.measureText(drawText)/2;
            top = drawRect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2;
        } else if (align == Align.BOTTOM_CENTER) {
            left = drawRect.left + drawRect.width()/2f - this.textPaint.measureText(drawText)/2;
            top = drawRect.top - fontMetrics.top;
        } else if (align == Align.CENTER) {
            left = drawRect.left;
            top = drawRect.top - fontMetrics.top;
        } else if (align == Align.TOP_CENTER) {
            left = drawRect.right - this.textPaint.measureText(drawText);
            top = drawRect.top - fontMetrics.top;
        } else if (align == Align.BOTTOM_RIGHT) {
            left = drawRect.right - this.textPaint.measureText(drawText);
            top = drawRect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2;
        } else if (align == Align.VERTICAL_CENTER) {
            left = drawRect.left;
            top = drawRect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2;
        } else if (align == Align.TOP_LEFT) {
            left = drawRect.left;
            top = drawRect.bottom - fontMetrics.bottom;
        } else if (align == Align.TOP_RIGHT) {
            left = drawRect.left + drawRect.width()/2f - this.textPaint.measureText(drawText)/2;
            top = drawRect.bottom - fontMetrics.bottom;
        } else if (align == Align.CENTER_RIGHT) {
            left = drawRect.left;
            top = drawRect.top - fontMetrics.top;
        }
        else if (align == Align.CENTER_LEFT) {
            left = drawRect.left + drawRect.width()/2f - this.textPaint.measureText(drawText)/2;
            top = drawRect.top - fontMetrics.top;
        }

        //繪製文字.
        canvas.drawText(drawText, left, top, this.textPaint);
    }

    /**
     * 生產更實際的字型大小.
     * @param text 繪圖文字.
     * @param targetWidth 容器寬度.
     * @param displayMetrics 螢幕比例.
     * @return 實際的字型大小.
     */
    private float computeFitTextSize(final String text, final float targetWidth,
                             final DisplayMetrics displayMetrics){
        //取得概略的字型大小.
        return binarySearchTextSize(text, this.textPaint,
                targetWidth, 0.f,
                this.textSize, displayMetrics);
    }

    /**
     * 二分法搜尋字型大小.
     * @param text 繪圖文字.
     * @param textPaint 繪圖的畫紙.
     * @param targetWidth 容器寬度.
     * @param low 低標.
     * @param hight 高標.
     * @param displayMetrics 螢幕尺寸.
     * @return  字型大小.
     */
    private static float binarySearchTextSize(final CharSequence text, final TextPaint textPaint,
                                       final float targetWidth, float low, float hight,
                                       final DisplayMetrics displayMetrics) {
        // Halves the range 0 to textSize until it is narrower than 1. If the text measures 150 at
        // size 40 in a 100-wide rect, with width growing in proportion to size, the trials are 20
        // fits, 30 too wide, 25 fits, 27.5 too wide, 26.25 fits, 26.875 too wide, then one more
        // trial at 26.5625 before stopping, returning 26.25.
        float mid;
        float textWidth;
        while(true) {
            mid = (low + hight) / 2.f;
            // With COMPLEX_UNIT_PX, applyDimension returns mid unchanged, so sizes are plain
            // pixels whatever the display metrics.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));
            textWidth = textPaint.measureText(text, 0, text.length());
            // The range is tested only after the paint is set and measured at mid, so the paint
            // ends at the last midpoint, not at the returned low.
            if (hight - low < 1.f) {
                break;
            }

            if (textWidth > targetWidth) {
                hight = mid;
            } else if ( textWidth < targetWidth) {
                low = mid;
            } else {
                // A trial exactly as wide as the target ends the search with that size.
                hight = low = mid;
                break;
            }
        }
        // low is the last size measured narrower than the target, or an exact match, and stays 0
        // if no trial fitted.
        return low;
    }

    /**
     * 計算繪圖範圍
     * 顯示繪圖行數
     * @param text 繪圖文字
     * @param textPaint 繪圖的畫紙
     * @param targetWidth 繪圖範圍.
     * @return 繪圖文字所需行數
     */
    private static int countLines(CharSequence text, TextPaint textPaint, float targetWidth) {
        // The layout width is truncated to int, and the count covers both breaks made by wrapping
        // and breaks at newline characters.
        StaticLayout l = new StaticLayout(text, textPaint, (int) targetWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        return l.getLineCount();
    }
}
