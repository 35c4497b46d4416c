/*
 * Landscape fund detail page with a yield tab among its chart tabs, built the same way as the NAV
 * page. Switching to the Yield tab makes createRotateLocator inflate a yield chart with a term
 * selector once and anchor the rotate button to that chart. A MoneyMarketLoader is then asked for
 * the chosen term, and its results go to onResult and straight into the chart. The term index is
 * stored as the primary period, kept apart from the secondary one that the NAV page uses.
 */
package cn.com.ralvilix.hq.detail.land;

import android.view.View;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.ChartPeriod;
import cn.com.ralvilix.hq.detail.hq.HqDisplayPrefs;
import cn.com.ralvilix.hq.detail.hq.MoneyMarketLoader;
import cn.com.ralvilix.hq.detail.hq.level2.StockDetailLandLevelFragment;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;

import java.util.EnumMap;

public class FundLofmmLandFragment extends StockDetailLandLevelFragment
        implements MoneyMarketLoader.MoneyMarketCallback, FundTermSelector.TermSelectedListener {

    private static final ChartPeriod[] chartTypes = new ChartPeriod[]{ChartPeriod.Minutes, ChartPeriod.Yield, ChartPeriod.KLineDay, ChartPeriod.KLineWeek, ChartPeriod.KLineMonth, ChartPeriod.KLineMinutes};

    @Override
    final public ChartPeriod[] getTabTypes() {
        return chartTypes;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the Yield tab needs the loader; the request is repeated here because onTermSelected
        // does not send it before the fragment is resumed.
        if (getChartPeriod() == ChartPeriod.Yield) {
            initYieldQuery();
            if (yieldQuery != null) {
                yieldQuery.requestIndex(periodTypes[termIndex].month);
            }
        }
    }

    @Override
    final public void restoreTabState() {
        super.restoreTabState();
        // Reloads the saved term, so the selector and the request agree after tab state is
        // restored.
        termIndex = HqDisplayPrefs.getPrimaryPeriod();
    }

    private MoneyMarketLoader yieldQuery;

    private View yieldChartContainer;
    private FundYieldView yieldView;
    private FundTermSelector termSelector;
    private int termIndex;

    private void initYieldQuery() {
        if (yieldQuery == null && stockItem != null) {
            // Keyed by code.exchangeId and created at most once; the loader stays null until
            // stockItem is available.
            yieldQuery = new MoneyMarketLoader(stockItem.stockCode + "." + stockItem.exchangeId, this);
        }
    }

    @Override
    final public RotateButtonLocator createRotateLocator() {
        RotateButtonLocator rotateLocator = super.createRotateLocator();
        if (getChartPeriod() == ChartPeriod.Yield) {
            termIndex = HqDisplayPrefs.getPrimaryPeriod();
            // The first visit to the Yield tab inflates the chart into chartStub; afterwards the
            // container is kept and only shown or hidden.
            if (yieldChartContainer == null) {
                chartStub.setLayoutResource(R.layout.fund_yield_chart_land);
                yieldChartContainer = chartStub.inflate();
                yieldView = yieldChartContainer.findViewById(R.id.yieldView);
                termSelector = yieldChartContainer.findViewById(R.id.termSelector);
                termSelector.setTerms(periodTypes);
                termSelector.selectTerm(termIndex);
                termSelector.setOnTermSelectedListener(this);
            }
            onTermSelected(termIndex);
            yieldChartContainer.setVisibility(View.VISIBLE);

            // The yield chart, not the default locator, then positions the rotate button.
            rotateLocator = yieldView;
        } else if (yieldChartContainer != null) {
            yieldChartContainer.setVisibility(View.GONE);
        }
        return rotateLocator;
    }

    @Override
    final public void onTermSelected(int termIndex) {
        this.termIndex = termIndex;
        HqDisplayPrefs.setPrimaryPeriod(this.termIndex);
        initYieldQuery();
        if (yieldQuery != null && isResumed()) {
            yieldQuery.requestIndex(periodTypes[this.termIndex].month);
        }
    }

    @Override
    final public void onResult(EnumMap<QuoteField, Object> field, ColumnTable columnTable) {
        // The quote map is ignored; only the column table feeds the chart.
        yieldView.setData(columnTable);
    }

}
