// Stand-in for ViewPagerIndicator's indicator interface (com.viewpagerindicator.PageIndicator).
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Follows the given pager's pages from now on. */
    void setViewPager(ViewPager view);

    /** The pager's adapter changed its pages: measure and draw again. */
    void notifyDataSetChanged();
}
