/*
 * Supplies the five tabs of the standard level-2 quote screen. getTabNames gives their titles,
 * createPage builds the page for a tab position with the given parent and layout mode, and
 * getLevel reports LEVEL2.
 */
package cn.com.ralvilix.level2.view;

import android.view.ViewGroup;

import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;

public final class StandardLevel2Factory implements cn.com.ralvilix.level2.Level2ViewFactory {
    /**
     * Order must match the indices in createPage. For example, index 1 "队列" builds
     * OrderQuantityViewHolder.
     */
    private String[] labels = new String[]{
            "十档",
            "队列",
            "明细",
            "资金",
            "量价"
    };

    @Override
    public String[] getTabNames() {
        // The field array itself is returned, not a copy, so a caller that changes an element
        // changes the titles every later call sees.
        return labels;
    }

    @Override
    public BaseLevelView createPage(ViewGroup parent, int index, LayoutMode layoutMode) {
        // Each call builds a new view, so two calls with the same index give two separate pages.
        switch (index) {
            case 0:
                return new BsListView(parent, layoutMode);
            case 1:
                return new OrderQuantityViewHolder(parent, layoutMode);
            case 2:
                return new OrderDetailView(parent, layoutMode);
            case 3:
                return new AddValueView(parent, layoutMode);
            case 4:
                return new MorePriceView(parent, layoutMode);
        }
        // Any index outside 0–4 yields no view.
        return null;
    }

    @Override
    public Level2Type getLevel() {
        return Level2Type.LEVEL2;
    }
}
