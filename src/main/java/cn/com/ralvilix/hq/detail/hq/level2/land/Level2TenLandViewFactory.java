/*
 * Builds the landscape level-2 tab set: a ten-level book with holdings, then a queue view, then
 * trade detail. The labels and the pages share index order, and getLevel reports LEVEL2.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land;

import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.level2.land.level2.HoldingListLandView;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.Level2ViewFactory;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.view.OrderDetailView;
import cn.com.ralvilix.level2.view.OrderQuantityViewHolder;

public final class Level2TenLandViewFactory implements Level2ViewFactory {
    /**
     * The label at index i names the page that case i builds in createPage.
     */
    private String[] tabNames = new String[]{"十档", "队列", "明细"};

    public Level2TenLandViewFactory() {
    }

    @Override
    public final String[] getTabNames() {
        return tabNames;
    }

    @Override
    public final BaseLevelView createPage(ViewGroup container, int position, LayoutMode mode) {
        // Any position other than 0, 1 or 2 returns null.
        switch (position) {
            case 0:
                return new HoldingListLandView(container, mode);
            case 1:
                return new OrderQuantityViewHolder(container, mode);
            case 2:
                return new OrderDetailView(container, mode);
        }
        return null;
    }

    @Override
    public final Level2Type getLevel() {
        return Level2Type.LEVEL2;
    }
}
