/*
 * Lays out every adapter item in rows that wrap at the manager's width, like a flow layout, with
 * auto-measure on so the RecyclerView can size itself around the result. onLayoutChildren scraps
 * the current views, then measures and places each item in order, tracking x within the current
 * row and the y of that row. With stopOnOverflow set, the first item that would open a second row
 * is removed and overflowListener is told, leaving only the first row laid out. Since the base
 * LayoutManager reports no scrolling, all items are added at once.
 */
package cn.com.ralvilix.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 子项按行依次排列，超出宽度时换行
 */
public class WrapContentLayoutManager extends RecyclerView.LayoutManager {
    public WrapContentLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    // 为true时，超出第一行的宽度即停止布局并回调overflowListener
    public boolean stopOnOverflow = false;
    public OverflowListener overflowListener;

    public interface OverflowListener {
        void onOverflow();
    }


    /**
     * Children are placed left to right and wrap to a new row when the next child would pass
     * the width. Each row is as tall as its tallest child.
     */
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns on an empty adapter and on the pre-layout pass, so no predictive layout runs.
        if (getItemCount() <= 0) {
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        int offsetX = 0, lineWidth = 0, limitWidth = getWidth(), offsetY = 0, lineHeight = 0;

        // Scrapping lets getViewForPosition reuse the views already attached.
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // With width 300 and items 120 wide, items 0 and 1 sit at x 0 and 120, and item 2
            // would end at 360, so it starts a new row at the first row's height. An item wider
            // than the width wraps even as the first item, and with stopOnOverflow that alone
            // triggers the overflow.
            if (lineWidth + w > limitWidth) {
                lineWidth = 0;
                offsetY += lineHeight;
                lineHeight = h;
                if (stopOnOverflow) {
                    removeView(child);
                    if (overflowListener != null) {
                        overflowListener.onOverflow();
                    }
                    return;
                }
            } else {
                if (h > lineHeight) {
                    lineHeight = h;
                }
            }
            // The decorated size includes the decoration insets, so the child is laid out shrunk
            // by them and the decorations fill the outer band.
            int left = offsetX + lineWidth, top = offsetY, right = left + w, bottom = top + h;
            Rect rect = new Rect(); calculateItemDecorationsForChild(child, rect);
            child.layout(left + rect.left, top + rect.top, right - rect.right, bottom - rect.bottom);
            lineWidth += w;
        }
    }
}
