/*
 * Adds gaps between the cells of a GridLayoutManager or StaggeredGridLayoutManager list and, when
 * a divider drawable is present, paints it into those gaps. getItemOffsets gives each cell half
 * the horizontal gap on its inner sides and the full vertical gap below every row except the last.
 * onDraw paints a strip below each child and one to the right of each child outside the last
 * column. getSpanCount, isLastColumn and isLastRow serve both passes, and for a horizontal
 * staggered grid rows and columns swap roles. The two-int constructor sets only the gap sizes and
 * leaves the drawable null, so nothing is drawn.
 */
package cn.com.ralvilix.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.com.ralvilix.global.R;

/**
 * 用于Android表格列表的分割线装饰器
 */
public final class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A single theme attribute, read back at index 0 as the divider drawable.
     */
    private static final int[] DIVIDER_ATTRS = {R.attr.global_divider_color};
    private Drawable mDivider;

    /**
     * Height of the gap under each row; horizontalDivider is the width of the gap between columns.
     */
    private int verticalDivider;
    private int horizontalDivider;

    public GridDividerDecoration(int horizontalDivider, int verticalDivider) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
    }

    /**
     * Both gaps take the same dimension, and the drawable comes from the theme attribute.
     */
    public GridDividerDecoration(Context context) {
        final Resources res = context.getResources();
        horizontalDivider = res.getDimensionPixelSize(R.dimen.global_divider_line);
        verticalDivider = horizontalDivider;

        final TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Returns -1 for any other layout manager.
     */
    private static int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gl = (GridLayoutManager) layoutManager;
            spanCount = gl.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gl = (StaggeredGridLayoutManager) layoutManager;
            spanCount = gl.getSpanCount();
        }
        return spanCount;
    }


    private static boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Works by position, so each item is taken to fill one span: with 3 spans, positions
            // 2, 5 and 8 are last in their column.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {// StaggeredGridLayoutManager 横向滚动 顶部与底部的交换，左右的交换 StaggeredGridLayoutManager HORIZONTAL时
                // Drops the final group of up to spanCount positions from the count: 10 items in 3
                // spans leave 9, so only position 9 is last; 9 items leave 6, so positions 6 to 8
                // are last.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }


    private static boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Rows are the item count divided by spans, rounded up, and the last row starts at (rows -
        // 1) * spans: 10 items in 3 spans give 4 rows starting at 9, and 9 items give 3 rows
        // starting at 6.
        if (layoutManager instanceof GridLayoutManager) {
            // 最后一行的起始位置 = (总行数 - 1) * 列数
            if (pos >= (childCount / spanCount + (childCount % spanCount > 0 ? 1 : 0) - 1) * spanCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same grouping as the horizontal column rule: 7 items in 3 spans leave 6, so only
                // position 6 is in the last row.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // With rows and columns swapped, every spanCount-th position ends a row.
                if ((pos + 1) % spanCount == 0) {//横向滚动  如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The horizontal gap is split: first-column items get half on the right and last-column items
     * half on the left, so two neighbours meet with the full gap. Items that are both first and
     * last get no side offset; items that are neither get half on each side.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        // The item count comes from the adapter state, not from the visible children, so the last
        // row is found by adapter position.
        int childCount = state.getItemCount();
        final int spanCount = getSpanCount(parent);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean isFirstColumn;

        // A position that is a multiple of spanCount starts a column; for a horizontal staggered
        // grid the first spanCount positions count as well, so with 3 spans position 1 is also
        // first.
        if (pos % spanCount == 0) {
            isFirstColumn = true;
        } else if (lm instanceof StaggeredGridLayoutManager
                && ((StaggeredGridLayoutManager) lm).getOrientation() != StaggeredGridLayoutManager.VERTICAL) {
            isFirstColumn = pos < spanCount;
        } else {
            isFirstColumn = false;
        }

        boolean lastColumn = isLastColumn(parent, pos, spanCount, childCount);
        boolean lastRow = isLastRow(parent, pos, spanCount, childCount);

        // Integer halving drops an odd pixel: a horizontalDivider of 9 gives 4 on each side,
        // leaving an 8-pixel gap.
        if (isFirstColumn && !lastColumn) {
            outRect.right = horizontalDivider / 2;
        } else if (!isFirstColumn && lastColumn) {
            outRect.left = horizontalDivider / 2;
        } else if (!isFirstColumn && !lastColumn) {
            outRect.left = horizontalDivider / 2;
            outRect.right = horizontalDivider / 2;
        }
        // No top offset is ever set, so the first row sits flush with the list's top.
        if (!lastRow) {
            outRect.bottom = verticalDivider;
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The first pass paints the horizontal strips below each visible child, using the same
        // last-row rule as the offsets.
        if (mDivider != null) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The row check uses the adapter position and item count, as in getItemOffsets.
                if (isLastRow(parent, parent.getChildLayoutPosition(parent.getChildAt(i)), getSpanCount(parent), state.getItemCount()))// 如果是最后一行，则不需要绘制底部
                {
                    continue;
                }
                View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                // The strip starts below the child's bottom margin and spans its side margins,
                // filling the verticalDivider band that getItemOffsets reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + verticalDivider;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
        if (mDivider != null) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (isLastColumn(parent, i, getSpanCount(parent), childCount))// 如果是最后一列，则不需要绘制右边
                {
                    continue;
                }
                View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                // The second pass paints a strip of width horizontalDivider just right of the
                // child's right margin, from its top margin to its bottom margin.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + horizontalDivider;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
