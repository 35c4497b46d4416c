/*
 * Supplies the three landscape level-1 pages for a tabbed host. The label array and createPage
 * share index order, so the tab at index i is built by case i. The pankou view given to the
 * constructor is handed on to the third page. getLevel reports LEVEL1, which separates this set
 * from the level-2 factories.
 */
package cn.com.ralvilix.hq.detail.hq.level2.land;

import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.level2.land.level1.Bs5LandView;
import cn.com.ralvilix.hq.detail.hq.level2.land.level1.PankouLandView;
import cn.com.ralvilix.hq.detail.land.AbstractPankouView;
import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.Level2ViewFactory;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.depth.OrderDetailPage;

public final class Level1LandViewFactory implements Level2ViewFactory {
    /**
     * The order here must match the switch in createPage, and callers receive this same array
     * rather than a copy.
     */
    private String[] tabNames = new String[]{"五档", "明细", "盘口"};
    private AbstractPankouView pankouView;

    public Level1LandViewFactory(AbstractPankouView view) {
        pankouView = view;
    }

    @Override
    public final String[] getTabNames() {
        return tabNames;
    }

    @Override
    public final BaseLevelView createPage(ViewGroup container, int position, LayoutMode mode) {
        // Any position other than 0, 1 or 2 falls through and returns null.
        switch (position) {
            case 0:
                return new Bs5LandView(container, mode);
            case 1:
                return new OrderDetailPage(container, mode);
            case 2:
                return new PankouLandView(container, mode, pankouView);
        }
        return null;
    }

    @Override
    public final Level2Type getLevel() {
        return Level2Type.LEVEL1;
    }
}
