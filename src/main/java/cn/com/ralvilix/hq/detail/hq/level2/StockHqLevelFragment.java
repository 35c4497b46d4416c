/*
 * Stock quote page with level-2 support, using the Long layout mode. It hosts a StockLevelFragment
 * in the level container and builds an HqPresenter for level 1 or a Level2ChartPage for level 2.
 * The child reports the level through onLevelChanged. Data from the active presenter reaches
 * showSnapshot or showLevel2Data, which pass it to the base class and, as Level2Data, to the
 * child. Both display methods stop early once the activity is gone or finishing, and visibility
 * hints are forwarded to the child.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.HqPresenter;
import cn.com.ralvilix.hq.detail.hq.StockHqFragment;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.uac.Secured;

import java.util.EnumMap;

/**
 * 股票抄板页，支持level2
 */
@Secured(enabled = false)
public class StockHqLevelFragment extends StockHqFragment implements StockLevelFragment.LevelChangeListener, Level2ChartPage.ChartHost {
    private StockLevelFragment levelFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Fragment levelFrag = getChildFragmentManager().findFragmentById(R.id.levelContainer);
        if (levelFrag == null) {
            // tab defaults to -1 when the argument is missing. When quickOrder is true, this
            // fragment is passed as the last argument to newInstance; otherwise null is passed.
            final int tab = getArguments().getInt("tab", -1);
            levelFragment = StockLevelFragment.newInstance(LayoutMode.Long, stockItem, this, tab
                    , getArguments().getBoolean("quickOrder", false) ? this : null
            );
            getChildFragmentManager().beginTransaction()
                    .add(R.id.levelContainer, levelFragment)
                    .commitAllowingStateLoss();
        } else if (levelFrag instanceof StockLevelFragment){
            // A restored child lost its listener field on re-creation, so this fragment is set as
            // its listener again.
            levelFragment = (StockLevelFragment) levelFrag;
            levelFragment.setLevelChangeListener(this);
        }
        // The child takes this fragment's current hint, which may have been set before the child
        // existed.
        levelFragment.setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public final HqPresenter createPresenter() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (levelFragment != null) {
            levelFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void showSnapshot(EnumMap<QuoteField, Object> quote) {
        // Data can arrive after the activity is gone or finishing, and it is dropped in that case.
        if(this.getActivity()==null|| this.getActivity().isFinishing()){
            return;
        }
        super.showSnapshot(quote);
        if (levelFragment != null) {
            Level2Data data = new Level2Data();
            data.fieldValues = quote;
            levelFragment.setLevel2Data(data);
        }
    }


    @Override
    public final void onLevelChanged(Level2Type level2Type) {
        // Choosing the level that is already active keeps the running presenter.
        if (presenter != null && presenter.getLevelType() == level2Type) {
            return;
        }

        if (presenter !=null) {
            presenter.onStop();
        }

        // The key is the code, a dot and the exchange id; for example, code 600000 with exchange
        // id 1 gives "600000.1".
        switch (level2Type) {
            case LEVEL1:
                presenter = new HqPresenter(this, stockItem.stockCode + "." + stockItem.exchangeId, stockItem.classId);
                break;
            case LEVEL2:
                presenter = new Level2ChartPage(this, stockItem.stockCode + "." + stockItem.exchangeId, stockItem.classId, LayoutMode.Long);
                ((Level2ChartPage) presenter).setStock(stockItem);
                break;
        }
        // The new presenter is loaded here only while the page is visible.
        if (presenter != null && getUserVisibleHint()) {
            presenter.load();
        }
    }

    @Override
    public void showLevel2Data(Level2Data data) {
        if(this.getActivity()==null|| this.getActivity().isFinishing()){
            return;
        }
        // The field map goes straight to the base showSnapshot rather than this class's own, so
        // the child receives only this Level2Data and not a second wrapped copy.
        super.showSnapshot(data.fieldValues);
        if (levelFragment != null) {
            levelFragment.setLevel2Data(data);
        }
    }

    @Override
    public final void setBs5Listener(StockBS5View.BS5Listener listener) {
        // The listener is dropped if the child does not exist yet.
        if (levelFragment != null) {
            levelFragment.setBs5Listener(listener);
        }
    }
}
