// Part of the ViewPagerIndicator stand-in: what the line and circle indicators share; they follow
// a pager and draw one mark a page in a centred row, the current page's mark highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

abstract class PagerMarks extends View implements PageIndicator {
    final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;
    private ViewPager viewPager;
    private int currentPage;

    PagerMarks(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        selectedPaint.setColor(0xFFFFFFFF);
        unselectedPaint.setColor(0x88FFFFFF);
    }

    /** Width of one mark and the gap after it, and the height of the row. */
    abstract float markWidth();

    abstract float gap();

    abstract float rowHeight();

    abstract void drawMark(Canvas canvas, float left, float centerY, boolean selected);

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            currentPage = view.getCurrentItem();
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int count() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private float rowWidth(int count) {
        return count == 0 ? 0 : count * markWidth() + (count - 1) * gap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + rowWidth(count()));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + rowHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) return;
        int page = Math.min(currentPage, count - 1);
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (inner - rowWidth(count)) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            drawMark(canvas, left, centerY, i == page);
            left += markWidth() + gap();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
