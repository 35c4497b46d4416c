/*
 * Sizes the pager to the height of the page that its TabFragmentAdapter2 reports as current, and
 * re-measures on each page selection so the height follows the shown page. setAdapter throws for
 * any other non-null adapter type. Flags can turn off swipe handling and stop children from
 * claiming focus.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 高度可变 的 ViewPager
 */

public class WrapContentHeightViewPager extends ViewPager {
    /**
     * When false, both touch hooks return false, so swipes neither are intercepted nor turn pages.
     */
    private boolean scrollable = true;
    /**
     * Stored by the overridden setFocusable, which does not pass the value to super; when false,
     * requestChildFocus returns without calling super.
     */
    private boolean focusable = true;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        setupPageListener();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageListener();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // A null adapter skips the type check.
        if (adapter != null && !(adapter instanceof TabFragmentAdapter2)) {
            throw new ClassCastException(
                    adapter.toString() + "adapter must be CommonFragmentPagerAdapter");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (!focusable) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * Returns null when the pager has no children, which makes onMeasure use the default measure.
     */
    private View getCurrentView() {
        if (getChildCount() == 0)
            return null;
        TabFragmentAdapter2 adapter = (TabFragmentAdapter2)getAdapter();
        adapter.getCurrentView();
        return adapter.getCurrentView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getCurrentView();
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measures the page with the given width and an unbounded height to get its natural
        // height; a page that measures 480 makes the pager exactly 480 tall.
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // take the height of the current page
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 监听滑动分页
     */
    private void setupPageListener() {
        // Only page selection is acted on; the scroll callbacks are left empty.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                requestLayout(); // re-measure for the newly selected page
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        this.addOnPageChangeListener(onPageChangeListener);
    }
}
