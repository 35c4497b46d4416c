/*
 * Paints the theme divider drawable as a vertical strip right of each laid-out child, spanning the
 * list's height minus its padding and an extra verticalPadding at each end. It reserves no space,
 * so the strip lies in whatever is drawn beside the child. itemLimit caps how many children,
 * counted from the first visible one, get a strip.
 */
package cn.com.ralvilix.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

/**
 * 纵向分割线装饰器，分割线绘制在每个item的右侧
 */
public final class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] DIVIDER_ATTRS = {R.attr.global_divider_color};

    /**
     * Reads the drawable; the public constructor chains here before setting its own fields.
     */
    private VerticalDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Field initializers run before any constructor body, so the values assigned in the public
     * constructor are the ones kept.
     */
    private int verticalPadding = 0; //附加的纵向padding，在RecyclerView自身的padding之上
    private int itemLimit = 0;  //绘制分割线的上限，0表示不限制
    private Drawable mDivider;

    public VerticalDividerDecoration(Context context, int verticalPadding, int itemLimit) {
        this(context);
        this.verticalPadding = verticalPadding;
        this.itemLimit = itemLimit;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerWidth = (int) parent.getContext().getResources().getDimension(R.dimen.global_divider_line);
        final int top = parent.getPaddingTop() + verticalPadding;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - verticalPadding;

        int childCount = parent.getChildCount();
        // Counts by child index, not adapter position: with 5 visible children and itemLimit 3,
        // only the first 3 get a strip; 0, or a limit of 5 or more, draws all.
        if (itemLimit != 0 && itemLimit < childCount) {
            childCount = itemLimit;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts at the child's right margin and is one divider dimension wide,
            // truncated from float.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
