/*
 * Reserves a strip below each item of a linear list and paints the theme divider drawable into it
 * across the list's padded width. getItemOffsets and onDraw read the same dimension, so the
 * reserved space and the painted strip are the same height.
 */
package cn.com.ralvilix.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

/**
 * 横向分割线装饰器，分割线绘制在每个item的下方，请确保列表为线性布局
 */
public final class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] DIVIDER_ATTRS = {R.attr.global_divider_color};
    private int leftInset;
    private int rightInset;
    private Drawable mDivider;

    public HorizontalDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // getDimension returns a float, so the cast truncates, e.g. 1.5 px becomes 1; every item,
        // the last included, gets this bottom offset.
        int dividerWidth = (int) parent.getContext().getResources().getDimension(R.dimen.global_divider_line);
        rect.set(0, 0, 0, dividerWidth);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerHeight = (int) parent.getContext().getResources().getDimension(R.dimen.global_divider_line);
        // The horizontal bounds come from the list's padding and insets, so every strip has the
        // same width whatever the child's own width.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip begins right under the child's bottom margin, filling the band that
            // getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
