/*
 * Shows the LOF money market fund quote page: the level quote page plus a yield tab whose chart is
 * built on first use. MoneyMarketLoader returns both extra quote fields and a yield table through
 * onResult. The table feeds the yield view, and the fields are kept in extraData, which
 * showSnapshot and showLevel2Data merge into each incoming map before the superclass handles it.
 * Choosing a yield term saves it as HqDisplayPrefs' primary period and asks the loader for that
 * range.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * LOF货币型基金。
 */

public class FundLofmmFragment extends StockHqLevelFragment implements MoneyMarketLoader.MoneyMarketCallback {
    /**
     * Order matters. Index 1 must stay Yield because onRefresh treats tab position 1 as the
     * yield tab.
     */
    private static final ChartPeriod[] klineTypes = new ChartPeriod[]{
            ChartPeriod.Minutes, ChartPeriod.Yield, ChartPeriod.KLineDay,
            ChartPeriod.KLineWeek, ChartPeriod.KLineMonth, ChartPeriod.KLineMinutes
    };
    /**
     * Quote fields requested for this page, with QRNHSYL and WFSY added to the usual price and
     * volume fields.
     */
    private static final EnumSet<QuoteField> detailFields = EnumSet.of(QuoteField.CODE, QuoteField.EXCHID,
            QuoteField.CLASSID, QuoteField.NAME, QuoteField.ZJCJ, QuoteField.ZHD,
            QuoteField.ZDF, QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL,
            QuoteField.QRNHSYL, QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE,
            QuoteField.LIMUP, QuoteField.ZRSP, QuoteField.WP, QuoteField.WB,
            QuoteField.LIMDOWN, QuoteField.CJJJ, QuoteField.LB,
            QuoteField.ZHF, QuoteField.WFSY);

    /**
     * Index into periodTypes for the yield range, restored from and saved to HqDisplayPrefs'
     * primary period.
     */
    private int selectedYieldTerm;
    private TabLayout yieldTermTab;
    private View yieldChartView;
    private FundYieldView yieldView;
    private ViewGroup yieldHistoryView;
    /**
     * Fields from the last onResult; while null, resuming or becoming visible requests data again.
     */
    private EnumMap<QuoteField, Object> extraData;

    /**
     * Created by ensureYieldLoader only when stockItem is set, so every use checks for null.
     */
    private MoneyMarketLoader yieldLoader;

    @NonNull
    @Override
    public final ChartPeriod[] getTabTypes() {
        return klineTypes;
    }

    @NonNull
    @Override
    public final EnumSet<QuoteField> getFields() {
        return detailFields;
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Position 1 is the Yield tab in klineTypes, so only on that tab is the saved term's range
        // requested again through requestRange.
        if (tabLayout.getSelectedTabPosition() == 1) {
            HistoryRange range = periodTypes[selectedYieldTerm];
            if (yieldLoader != null)
                yieldLoader.requestRange(range.month);
        }
    }

    @Override
    public final void restoreTabState() {
        super.restoreTabState();
        selectedYieldTerm = HqDisplayPrefs.getPrimaryPeriod();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is ensured on every resume, whatever tab is shown, because its onResult is
        // also where extraData comes from.
        ensureYieldLoader();
        // Requests are made only until the first result sets extraData; later resumes reuse the
        // stored fields.
        if (yieldLoader != null && extraData == null)
            yieldLoader.requestIndex(periodTypes[selectedYieldTerm].month);
    }

    private void ensureYieldLoader() {
        if (yieldLoader == null && stockItem != null) {
            yieldLoader = new MoneyMarketLoader(stockItem.stockCode + "." + stockItem.exchangeId, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page that becomes visible without a resume while it still has no fund fields.
        if (yieldLoader != null && extraData == null && isVisibleToUser) {
            yieldLoader.requestIndex(periodTypes[selectedYieldTerm].month);
        }
    }

    @Override
    protected final RotateButtonLocator createRotateLocator() {
        RotateButtonLocator rotateButtonLocator = super.createRotateLocator();
        if (getChartPeriod() == ChartPeriod.Yield) {
            // The stub is inflated only the first time; later calls only switch the chart's
            // visibility.
            if (yieldChartView == null) {
                chartStub.setLayoutResource(R.layout.fund_yield_chart);
                yieldChartView = chartStub.inflate();
                yieldView = yieldChartView.findViewById(R.id.yieldView);
                yieldTermTab = yieldChartView.findViewById(R.id.termTab);
                yieldHistoryView = yieldChartView.findViewById(R.id.history);

                yieldTermTab.setTabMode(TabLayout.MODE_FIXED);
                // Creates one tab for each periodTypes name, sized to the primary text size, so a
                // tab's position is also its index into periodTypes.
                TradeTypeTabView.setupTabs(yieldTermTab, getResources().getDimensionPixelSize(R.dimen.global_textsize_primary),
                        Stream.of(periodTypes).map(t -> t.mName).toArray(String[]::new));
                yieldTermTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectYieldTerm(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                yieldHistoryView.setOnClickListener(this);
            }
            // Selecting an already selected tab does not fire onTabSelected, so selectYieldTerm is
            // also called directly; requireNonNull fails at once if the saved index is past the
            // tab count.
            selectedYieldTerm = HqDisplayPrefs.getPrimaryPeriod();
            Objects.requireNonNull(yieldTermTab.getTabAt(selectedYieldTerm)).select();
            selectYieldTerm(selectedYieldTerm);

            yieldChartView.setVisibility(View.VISIBLE);
            // While the yield tab shows, the yield view serves as the rotate button's locator.
            rotateButtonLocator = yieldView;
        } else if (yieldChartView != null) {
            yieldChartView.setVisibility(View.GONE);
        }
        return rotateButtonLocator;
    }

    final void selectYieldTerm(int position) {
        selectedYieldTerm = position;
        // Saved at once, so restoreTabState later reads the same term.
        HqDisplayPrefs.setPrimaryPeriod(position);

        ensureYieldLoader();
        // When the page is not resumed, no request is made here.
        if (yieldLoader != null && isResumed()) {
            yieldLoader.requestIndex(periodTypes[selectedYieldTerm].month);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == yieldHistoryView) {
            hqListener.onHistoryClick(stockItem);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public final void onResult(EnumMap<QuoteField, Object> quote, ColumnTable yieldData) {
        // Results arriving after the activity has closed or is closing are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // yieldView exists only after the yield chart has been inflated; before that the table is
        // not shown, but the fields are still kept.
        if (yieldView != null)
            yieldView.setData(yieldData);
        this.extraData = quote;
    }

    // 合并已加载的基金数据后再交给父类处理行情
    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> map) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // putAll lets fund fields replace the snapshot's values for the same keys.
        if (extraData != null)
            map.putAll(extraData);

        super.showSnapshot(map);
    }

    @Override
    public final void showLevel2Data(Level2Data level2Data) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Level-2 updates get the same merge, but only when they carry a field map.
        if (extraData != null && level2Data.fieldValues != null)
            level2Data.fieldValues.putAll(extraData);

        super.showLevel2Data(level2Data);
    }
}
