/*
 * Landscape stock detail page that hosts a StockLandLevelFragment as a child in the side frame and
 * switches its data source between level 1 and level 2. The child reports the chosen level through
 * onLevelChanged, which stops the old presenter and builds either an HqPresenter or a
 * Level2ChartPage that feeds this fragment. Snapshots and level-2 data go to the base class, and
 * they are also wrapped in Level2Data for the child. createPresenter returns null, so presenter is
 * set only in onLevelChanged, and visibility hints are passed on to the child.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.HqPresenter;
import cn.com.ralvilix.hq.detail.hq.level2.land.level1.LandKcbPankouView;
import cn.com.ralvilix.hq.detail.land.AbstractPankouView;
import cn.com.ralvilix.hq.detail.land.HsabStockPankouView;
import cn.com.ralvilix.hq.detail.land.StockDetailLandFragment;
import cn.com.ralvilix.hq.detail.land.StockPankouView;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;

public class StockDetailLandLevelFragment extends StockDetailLandFragment implements StockLevelFragment.LevelChangeListener, Level2ChartPage.ChartHost {
    protected StockLandLevelFragment levelFragment;

    @Override
    public final EnumSet<QuoteField> getFields() {
        // The request covers the title view's fields plus those of the child's pankou view, when
        // one has been assigned.
        EnumSet<QuoteField> fields = EnumSet.copyOf(titleView.getHqFields());
        if (levelFragment.pankouView != null) {
            Collections.addAll(fields, levelFragment.pankouView.getHqFields());
        }
        return fields;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A child restored by the fragment manager after re-creation is reused. It gets this
        // fragment as its listener again, because newInstance set the listener only as a field and
        // not in the arguments.
        final Fragment levelFrag = getChildFragmentManager().findFragmentById(R.id.minutesSideFrame);
        if (levelFrag == null) {
            levelFragment = StockLandLevelFragment.newInstance(LayoutMode.Land, stockItem, this);
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // but the add may then be lost on restore.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.minutesSideFrame, levelFragment)
                    .commitAllowingStateLoss();
        } else if (levelFrag instanceof StockLandLevelFragment){
            levelFragment = (StockLandLevelFragment) levelFrag;
            levelFragment.setLevelChangeListener(this);
        }

        // A new pankou view is made on every view creation, including for a restored child, and it
        // must be in place before the child builds its level-1 views.
        levelFragment.pankouView = createPankouView(getContext());
        levelFragment.setUserVisibleHint(getUserVisibleHint());
    }

    /**
     * On the stock board, an item gets LandKcbPankouView when isKcb is true and
     * HsabStockPankouView otherwise; every other item gets StockPankouView. Subclasses can
     * override this to supply a different view.
     */
    protected AbstractPankouView createPankouView(Context ctx) {
        if (stockItem.isStockBoard()) {
            if (stockItem.isKcb()) {
                return new LandKcbPankouView(ctx);
            }
            return new HsabStockPankouView(ctx);
        } else {
            return new StockPankouView(ctx);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (levelFragment != null) {
            levelFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public final HqPresenter createPresenter() {
        return null;
    }

    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> quote) {
        super.showSnapshot(quote);
        if (levelFragment != null) {
            Level2Data data = new Level2Data();
            data.fieldValues = quote;
            levelFragment.setLevel2Data(data);
        }
    }


    @Override
    public final void onLevelChanged(Level2Type level2Type) {

        // Choosing the level that is already active keeps the running presenter and does not load
        // again.
        if (presenter != null && presenter.getLevelType() == level2Type) {
            return;
        }
        if (presenter !=null) {
            presenter.onStop();
        }

        // Both presenters get a key made of the code, a dot and the exchange id; for example, code
        // 600000 with exchange id 1 gives "600000.1".
        switch (level2Type) {
            case LEVEL1:
                presenter = new HqPresenter(this, stockItem.stockCode + "." + stockItem.exchangeId, stockItem.classId);
                break;
            case LEVEL2:
                presenter = new Level2ChartPage(this, stockItem.stockCode + "." + stockItem.exchangeId, stockItem.classId, LayoutMode.Land);
                ((Level2ChartPage) presenter).setStock(stockItem);
                break;
        }
        // The new presenter is loaded here only while the page is visible. A hidden page builds
        // the presenter but does not load it at this point.
        if (presenter != null && getUserVisibleHint()) {
            presenter.load();
        }
    }


    @Override
    public final void showLevel2Data(Level2Data data) {
        // The field map is sent straight to the base showSnapshot rather than this class's own, so
        // the child gets the data once, as this Level2Data, and not again wrapped in a new one.
        super.showSnapshot(data.fieldValues);
        if (levelFragment != null) {
            levelFragment.setLevel2Data(data);
        }
    }

    @Override
    public final void setBs5Listener(StockBS5View.BS5Listener listener) {
        if (levelFragment != null) {
            levelFragment.setBs5Listener(listener);
        }
    }

}
