/*
 * Reserves a strip above each RecyclerView row and, when built with a color, paints that strip
 * with a ColorDrawable. getItemOffsets makes the space and onDraw fills the same space. Both
 * decide which rows get it from the row's layout position and skipEdges, so the two tests must
 * stay the same. With skipEdges set, the first row gets no top strip.
 */
package cn.com.ralvilix.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义颜色的分割线
 */

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    /**
     * Both constructors set this to 0, so the bottom offset and the lower drawn band always have
     * zero height.
     */
    private final int bottomSpacing;

    // 是否忽略顶部和底部的分割线
    private boolean skipEdges;

    /**
     * 分割线Drawable，为空时不绘制
     */
    private final Drawable drawable;

    /**
     * 自定义分割线位置
     *
     * @param dividerHeight 分割线高度
     * @param skip          是否忽略顶部以及底部的分割线
     */
    public DividerItemDecoration(int dividerHeight, boolean skip) {
        this.dividerHeight = dividerHeight;
        this.bottomSpacing = 0;
        this.skipEdges = skip;
        this.drawable = null;
    }

    /**
     * 使用颜色绘制分割线
     *
     * @param dividerHeight 分割线高度
     * @param color         分割线颜色
     */
    public DividerItemDecoration(int dividerHeight, int color) {
        this.dividerHeight = dividerHeight;
        this.bottomSpacing = 0;
        // The color form always skips the edge strips, so the first row has no colored line above
        // it.
        this.skipEdges = true;
        this.drawable = new ColorDrawable(color);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        if (position > 0 || !skipEdges) {
            outRect.top = dividerHeight;
        }

        // With skipEdges set, the last row (position itemCount - 1) gets no bottom offset.
        if (position < state.getItemCount() - 1 || !skipEdges) {
            outRect.bottom = bottomSpacing;
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (drawable != null) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();

            // Drawing starts at child index 0, so every attached child gets its divider drawn.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int position = parent.getChildLayoutPosition(child);

                if (position > 0 || !skipEdges) {
                    final int top = child.getTop() - params.topMargin;
                    // The band runs upward from the child's top, less its top margin, into the
                    // offset space; e.g. top 100, margin 0 and height 2 give a band from y 98 to
                    // 100.
                    final int bottom = top - dividerHeight;
                    drawable.setBounds(left, bottom, right, top);
                    drawable.draw(c);
                }

                if (position < state.getItemCount() - 1 || !skipEdges) {
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + bottomSpacing;
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }
        }
    }
}
