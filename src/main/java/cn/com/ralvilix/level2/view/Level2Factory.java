/*
 * Lists the Level 2 quote tabs, reports its level as Level2Type.LEVEL2, and builds the view for a
 * tab when asked by its index.
 */
package cn.com.ralvilix.level2.view;

import android.view.ViewGroup;

import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.Level2ViewFactory;

/**
 * level2行情view
 */
public final class Level2Factory implements Level2ViewFactory {
    /**
     * The order must match the tabIndex cases in createPage. The array is returned without
     * copying, so a caller's change alters these names.
     */
    private String[] mTabNames = {"十档", "明细", "量价", "买卖经纪"};

    @Override
    public final String[] getTabNames() {
        return mTabNames;
    }

    @Override
    public final Level2Type getLevel() {
        return Level2Type.LEVEL2;
    }

    @Override
    public final BaseLevelView createPage(ViewGroup parent, int tabIndex, LayoutMode layoutMode) {
        // Indexes 0 to 3 build BsListView, OrderDetailView, MorePriceView and BrokerInfoView,
        // matching the tab names. Any other index returns null.
        switch (tabIndex) {
            case 0:
                return new BsListView(parent, layoutMode);
            case 1:
                return new OrderDetailView(parent, layoutMode);
            case 2:
                return new MorePriceView(parent, layoutMode);
            case 3:
                return new BrokerInfoView(parent, layoutMode);
            default:
                return null;
        }
    }
}
