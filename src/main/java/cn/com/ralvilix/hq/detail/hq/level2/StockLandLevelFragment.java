/*
 * Level fragment for the landscape screen that chooses the view factory for each level. Level 1
 * draws into the pankou view assigned by the host, and level 2 uses Level2VolumeLandViewFactory
 * when isHkStock is true and Level2TenLandViewFactory otherwise. newInstance puts the layout style
 * and the stock into the arguments.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.os.Bundle;

import cn.com.ralvilix.hq.detail.hq.level2.land.Level1LandViewFactory;
import cn.com.ralvilix.hq.detail.hq.level2.land.Level2TenLandViewFactory;
import cn.com.ralvilix.hq.detail.hq.level2.land.Level2VolumeLandViewFactory;
import cn.com.ralvilix.hq.detail.land.AbstractPankouView;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.Level2ViewFactory;
import cn.com.ralvilix.model.hq.StockItem;

/*个股level2的伪横版分时fragment*/
public class StockLandLevelFragment extends StockLevelFragment {

    /**
     * The host sets this after creating the child, and it must be set before a LEVEL1 factory is
     * made, because Level1LandViewFactory receives it at that moment.
     */
    AbstractPankouView pankouView;

    public static StockLandLevelFragment newInstance(LayoutMode style, StockItem stockItem,
                                                     LevelChangeListener levelChangeListener) {
        final StockLandLevelFragment fragment = new StockLandLevelFragment();
        // The listener is held only in a field and not in the bundle, so a fragment re-created by
        // the system has no listener until setLevelChangeListener is called.
        fragment.levelChangeListener = levelChangeListener;
        final Bundle bundle = new Bundle();
        bundle.putSerializable("style", style);
        bundle.putParcelable("item", stockItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final Level2ViewFactory createLevelHandler(Level2Type level2Type) {
        // Any type other than LEVEL1 or LEVEL2 returns null.
        Level2ViewFactory levelHandler = null;
        switch (level2Type) {
            case LEVEL1:
                levelHandler = new Level1LandViewFactory(pankouView);
                break;
            case LEVEL2:
                if (stockItem.isHkStock()) {
                    levelHandler = new Level2VolumeLandViewFactory();
                } else {
                    levelHandler = new Level2TenLandViewFactory();
                }
                break;
        }
        return levelHandler;
    }

    @Override
    protected final boolean isLandscapeScreen() {
        return true;
    }
}
