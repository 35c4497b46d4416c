/*
 * Draws a string inside a rectangle with one shared TextPaint, starting from a stored maximum
 * size. Text that fits on one line at that size, or any text when singleLine is set, is drawn as a
 * single line and shrunk by a binary search only when it is wider than the rectangle. Longer text
 * is wrapped with StaticLayout at the maximum size and drawn line by line through drawLine.
 * setTextSize must be called before drawing, because it stores the maximum size and refreshes the
 * cached font metrics that every height and baseline calculation reads.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尽可能大的文字填充指定的矩形
 */
public final class TextFitter {

    /**
     * Integer constants passed as the alignment argument; values hands out a copy of ALL_VALUES,
     * so callers cannot change the shared array.
     */
    public static final class Alignment {

        public static final int TOP_LEFT = 1;
        public static final int CENTER = 2;
        public static final int LEFT_CENTER = 3;
        public static final int TOP_CENTER = 4;

        private static final int[] ALL_VALUES = {
                TOP_LEFT, CENTER, LEFT_CENTER, TOP_CENTER
        };

        public static int[] values() {
            return ALL_VALUES.clone(); 
        }

        protected Alignment() {
        }
    }

    public TextFitter() {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setAntiAlias(true);
    }

    /**
     * Records the size as the maximum that drawText starts from and re-reads the font metrics,
     * since mFm must always match the paint's current size.
     */
    public final void setTextSize(float textSize) {
        mMaxTextSize = textSize;
        mPaint.setTextSize(mMaxTextSize);
        mFm = mPaint.getFontMetrics();
    }

    /**
     * 测量文本高度
     *
     * @param displayText 需要显示的文本
     * @param textWidth   文本宽度（像素）
     * @return 在指定宽度上依照所设定的字号填充文本所需的高度
     */
    public final float measureHeight(String displayText, float textWidth) {
        // Height is the line height (font bottom minus top) times the number of lines StaticLayout
        // produces at textWidth, or one line when singleLine is set. It uses the paint's current
        // size, which drawText restores to the maximum after any shrink.
        if (singleLine) {
            return getLineHeight();
        } else {
            return getLineHeight() * countLines(
                    displayText, mPaint, textWidth);
        }
    }

    public final void drawText(
            Canvas canvas, String text, Rect rect, int alignment, int textColor) {
        // Nothing is drawn for a missing or zero-sized rectangle, or for null or empty text.
        if (rect == null || rect.width() == 0 || rect.height() == 0) {
            return;
        }

        if (text == null || text.isEmpty()) {
            return;
        }

        // Resets the paint to the maximum size first, so a shrink from an earlier call does not
        // carry over.
        setTextSize(mMaxTextSize);
        mPaint.setColor(textColor);
        float textWidth = rect.width();
        // The metrics only feed applyDimension in the size search; with COMPLEX_UNIT_PX that call
        // returns the value unchanged.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The line count is taken at the maximum size. Shrinking happens only when the measured
        // width exceeds the rectangle, and the metrics are re-read so the baseline matches the
        // smaller font.
        if (singleLine || countLines(text, mPaint, textWidth) == 1) {
            float xWidth = mPaint.measureText(text);
            if (xWidth > textWidth) {
                mPaint.setTextSize(fitTextSize(text, textWidth, metrics));
                mFm = mPaint.getFontMetrics();
            }
            drawLine(canvas, rect, text, alignment);
            // Restores the maximum size and its metrics, so later calls and measureHeight see the
            // configured size.
            setTextSize(mMaxTextSize);
        } else {
            // No size search is done for wrapped text, and the number of lines drawn is not
            // limited by the rectangle's height.
            drawWrapped(canvas, rect, text, alignment);
        }
    }

    /**
     * Lays the text out at the rectangle width with the current size, then draws each layout line
     * as its own string, moving lineRect.top down by one line height per line.
     */
    private void drawWrapped(Canvas canvas, Rect rect, String text, int alignment) {
        StaticLayout layout = new StaticLayout(text, mPaint,
                rect.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        int lineCount = layout.getLineCount();
        float lineHeight = getLineHeight();
        float textHeight = lineCount * lineHeight;
        Rect lineRect = new Rect(rect);
        int actualAlignment = alignment;
        // The centred alignments are mapped to their top variants for the per-line draws. Vertical
        // centring is done once here, by moving the block's top up by half its height, and only
        // when the block is shorter than the rectangle. Example: a rectangle centred at y=150 with
        // three 20 px lines gives 150 - 60/2 = 120.
        switch (alignment) {
            case Alignment.CENTER:
                if (textHeight < rect.height()) {
                    lineRect.top = rect.centerY() - (int) textHeight / 2;
                }
                actualAlignment = Alignment.TOP_CENTER;
                break;

            case Alignment.LEFT_CENTER:
                if (textHeight < rect.height()) {
                    lineRect.top = rect.centerY() - (int) textHeight / 2;
                }
                actualAlignment = Alignment.TOP_LEFT;
                break;
            default:
                break;
        }
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            drawLine(canvas, lineRect, text.substring(start, end), actualAlignment);
            // The compound assignment narrows the sum back to int, so a fractional line height is
            // dropped at each step.
            lineRect.top += lineHeight;
        }
    }

    /**
     * Top alignments place the font's top edge at rect.top; since top is negative, the baseline
     * lies below rect.top. Centred alignments put the midpoint of top and bottom at centerY.
     * Example: centerY 100, top -20 and bottom 5 give 100 + 10 - 2.5 = 107.5. An alignment outside
     * the four constants draws at (0, 0).
     */
    private void drawLine(Canvas canvas, Rect rect, String text, int alignment) {
        float lineWidth = mPaint.measureText(text);
        float baseLineX = 0;
        float baseLineY = 0;
        switch (alignment) {
            case Alignment.CENTER:
                baseLineX = rect.left + rect.width() / 2f - lineWidth / 2f;
                baseLineY = rect.centerY() - mFm.top / 2f - mFm.bottom / 2f;
                break;

            case Alignment.LEFT_CENTER:
                baseLineX = rect.left;
                baseLineY = rect.centerY() - mFm.top / 2f - mFm.bottom / 2f;
                break;

            case Alignment.TOP_CENTER:
                baseLineX = rect.left + rect.width() / 2f - lineWidth / 2f;
                baseLineY = rect.top - mFm.top;
                break;

            case Alignment.TOP_LEFT:
                baseLineX = rect.left;
                baseLineY = rect.top - mFm.top;
                break;
        }
        canvas.drawText(text, baseLineX, baseLineY, mPaint);
    }

    /**
     * Searches sizes between 0 and the maximum.
     */
    private float fitTextSize(String text, float width, DisplayMetrics metrics) {
        return searchTextSize(text, mPaint, width, 0, mMaxTextSize, metrics);
    }

    /** 二分查找使文本宽度不超过w的字号 */
    private static float searchTextSize(
            CharSequence text, TextPaint workPaint, float w, float minSize,
            float maxSize, DisplayMetrics metrics) {
        // Halves [apmin, apmax] until it is narrower than 1. apmin keeps a size that fits and
        // apmax one that is too wide, and an exact width match returns at once. For a maximum of
        // 40 this takes about six halvings. The paint is left at the last size tried, which can
        // differ from the returned one, so drawText sets the size again.
        float apmin = minSize;
        float apmax = maxSize;

        while (true) {
            float apmid = (apmin + apmax) / 2;
            workPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, apmid, metrics));
            float xWidth = workPaint.measureText(text, 0, text.length());
            if (apmax - apmin < 1) {
                return apmin;
            }
            if (xWidth > w) {
                apmax = apmid;
            } else if (xWidth < w) {
                apmin = apmid;
            } else {
                return apmid;
            }
        }
    }

    /**
     * Builds a throwaway StaticLayout at the given width, truncated to int, only to count the
     * wrapped lines.
     */
    private static int countLines(CharSequence text, TextPaint paint, float width) {
        StaticLayout layout = new StaticLayout(
                text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        return layout.getLineCount();
    }

    /**
     * Zero until the metrics have been read, which happens only in setTextSize and drawText.
     */
    private float getLineHeight() {
        if (mFm == null) {
            return 0;
        }
        return mFm.bottom - mFm.top;
    }

    /**
     * When true, text is never wrapped: it is drawn on one line, shrunk to fit, and measureHeight
     * counts a single line.
     */
    boolean singleLine = false;

    /** 绘制文本所使用的画笔 */
    private TextPaint mPaint = new TextPaint();

    /** 最大字号 */
    private float mMaxTextSize;

    /**
     * Metrics for the paint's current size, refreshed each time the size changes.
     */
    private Paint.FontMetrics mFm;
}
