/*
 * Draws thin dividers between RecyclerView rows. getItemOffsets reserves the divider's intrinsic
 * height above every item, and onDraw paints into that gap for each visible child after the first.
 * Dividers start 32dp in from the left padding, except above a StockListAdapter tip row, where
 * they start at the left padding.
 */
package cn.com.ralvilix.bbi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.ThemeUtils;

public final class StockDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int leftInset;

    public StockDividerDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.divider_thin);
        leftInset = (int) ThemeUtils.dpToPx(context, 32f);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Draws a divider above every child except the first; the tip row gets a full-width one
        for (int i = 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider fills the band just above the child, so the variable named bottom is the
            // smaller y value. For example, a child top of 200, margin 0 and height 1 give bounds
            // from 199 to 200.
            final int top = child.getTop() - params.topMargin;
            final int bottom = top - mDivider.getIntrinsicHeight();
            final RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
            if (viewHolder instanceof StockListAdapter.TipViewHolder) {
                mDivider.setBounds(parent.getPaddingLeft(), bottom, right, top);
            } else {
                mDivider.setBounds(left, bottom, right, top);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This reserved gap is the space onDraw paints over, so the two methods must agree on
        // mDivider's height.
        outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
    }
}
