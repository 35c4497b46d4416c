/*
 * Landscape fund detail page whose chart tabs include a net-asset-value view beside minute and
 * K-line charts. When that tab is current, createRotateLocator inflates a NAV chart with a term
 * selector into chartStub and makes that chart the rotate-button anchor. A NavLoader then fetches
 * data for the chosen term and delivers it to onNavTable. The term index is stored through
 * HqDisplayPrefs as the secondary period.
 */
package cn.com.ralvilix.hq.detail.land;

import android.view.View;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.ChartPeriod;
import cn.com.ralvilix.hq.detail.hq.HqDisplayPrefs;
import cn.com.ralvilix.hq.detail.hq.NavLoader;
import cn.com.ralvilix.hq.detail.hq.level2.StockDetailLandLevelFragment;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.datevalue.DateValueView;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

public class FundLofLandFragment extends StockDetailLandLevelFragment
        implements NavLoader.Callback, FundTermSelector.TermSelectedListener {

    private static final ChartPeriod[] chartTypes = new ChartPeriod[]{ChartPeriod.Minutes, ChartPeriod.NetAssetValue, ChartPeriod.KLineDay, ChartPeriod.KLineWeek, ChartPeriod.KLineMonth, ChartPeriod.KLineMinutes};

    @Override
    final public ChartPeriod[] getTabTypes() {
        return chartTypes;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends the interval again on return, because onTermSelected skips the request while the
        // fragment is not resumed.
        if (getChartPeriod() == ChartPeriod.NetAssetValue) {
            initNavQuery();
            if (navQuery != null) {
                navQuery.setInterval(periodTypes[termIndex].month);
            }
        }
    }

    @Override
    final public void restoreTabState() {
        super.restoreTabState();
        termIndex = HqDisplayPrefs.getSecondaryPeriod();
    }

    private NavLoader navQuery;

    private View navChartContainer;
    private DateValueView navChartView;
    private FundTermSelector termSelector;
    /**
     * Index into periodTypes; the same value selects the selector term and the loader interval.
     */
    private int termIndex;

    private void initNavQuery() {
        if (navQuery == null && stockItem != null) {
            navQuery = new NavLoader(this, stockItem.stockCode + "." + stockItem.exchangeId);
        }
    }

    @Override
    final public RotateButtonLocator createRotateLocator() {
        RotateButtonLocator rotateLocator = super.createRotateLocator();
        if (getChartPeriod() == ChartPeriod.NetAssetValue) {
            termIndex = HqDisplayPrefs.getSecondaryPeriod();
            // The chart layout is inflated only on the first switch to the NAV tab; later switches
            // reuse the container and only toggle its visibility.
            if (navChartContainer == null) {
                chartStub.setLayoutResource(R.layout.fund_nav_chart_land);
                navChartContainer = chartStub.inflate();
                navChartView = navChartContainer.findViewById(R.id.navChartView);
                termSelector = navChartContainer.findViewById(R.id.termSelector);
                termSelector.setTerms(periodTypes);
                termSelector.selectTerm(termIndex);
                termSelector.setOnTermSelectedListener(this);
            }
            // Re-applied on every switch, so the preference and the loader interval match the
            // selector.
            onTermSelected(termIndex);
            navChartContainer.setVisibility(View.VISIBLE);

            // Replaces the locator returned by super, so the NAV chart decides where the rotate
            // button sits.
            rotateLocator = navChartView;
        } else if (navChartContainer != null) {
            navChartContainer.setVisibility(View.GONE);
        }
        return rotateLocator;
    }

    @Override
    final public void onTermSelected(int termIndex) {
        this.termIndex = termIndex;
        HqDisplayPrefs.setSecondaryPeriod(this.termIndex);
        initNavQuery();
        // Outside the resumed state only the index and the preference change; onResume sends the
        // request later.
        if (navQuery != null && isResumed()) {
            navQuery.setInterval(periodTypes[this.termIndex].month);
        }
    }

    @Override
    final public void onNavTable(QuoteTable data) {
        navChartView.setData(data);
    }
}
