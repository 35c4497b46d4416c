/*
 * Shows the LOF fund quote page: the level quote page plus a net asset value tab whose chart is
 * built on first use. FundDataLoader fetches extra fund fields; onLoaded keeps them in extraData,
 * and showSnapshot and showLevel2Data merge them into each incoming map before the superclass
 * handles it. When the NetAssetValue tab is chosen, createRotateLocator inflates the NAV chart and
 * its term tabs. Selecting a term saves it as HqDisplayPrefs' secondary period and gives NavLoader
 * that range; results return through onNavTable.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.datevalue.DateValueView;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Objects;

/**
 * LOF基金。
 */

public class FundLofFragment extends StockHqLevelFragment implements FundDataLoader.DataCallback, NavLoader.Callback {
    /**
     * Order matters. Index 1 must stay NetAssetValue because onRefresh treats tab position 1 as
     * the NAV tab.
     */
    private static final ChartPeriod[] klineTypes = new ChartPeriod[]{
            ChartPeriod.Minutes, ChartPeriod.NetAssetValue, ChartPeriod.KLineDay,
            ChartPeriod.KLineWeek, ChartPeriod.KLineMonth, ChartPeriod.KLineMinutes
    };
    /**
     * Quote fields requested for this page, with DWJZ and LJJZ added to the usual price and volume
     * fields.
     */
    private static final EnumSet<QuoteField> detailFields  = EnumSet.of(QuoteField.CODE, QuoteField.EXCHID,
            QuoteField.CLASSID, QuoteField.NAME, QuoteField.ZJCJ, QuoteField.ZHD,
            QuoteField.ZDF, QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJSL,
            QuoteField.DWJZ, QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE,
            QuoteField.LIMUP, QuoteField.ZRSP, QuoteField.WP, QuoteField.WB,
            QuoteField.LIMDOWN, QuoteField.CJJJ, QuoteField.LB,
            QuoteField.ZHF, QuoteField.LJJZ);

    /**
     * Index into periodTypes for the NAV chart range, restored from and saved to HqDisplayPrefs'
     * secondary period.
     */
    private int selectedNavTerm;
    private TabLayout navTermTab;
    private View navChartView;
    private DateValueView navDateValueView;
    private ViewGroup navHistoryView;
    private FundDataLoader lofHqController;
    /**
     * Fund fields from the last onLoaded; while null, resuming or becoming visible triggers
     * another load.
     */
    private EnumMap<QuoteField, Object> extraData;

    /**
     * Created by ensureNavLoader only when stockItem is set, so every use checks for null.
     */
    private NavLoader navLoader;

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
        // The controller is first created in onResume, so a refresh before the first resume skips
        // the fund load.
        if (lofHqController != null) {
            lofHqController.load();
        }
        // Position 1 is the NetAssetValue tab in klineTypes, so only on that tab is the NAV range
        // requested again, using the saved term's month count.
        if (tabLayout.getSelectedTabPosition() == 1) {
            HistoryRange range = periodTypes[selectedNavTerm];
            if (navLoader != null)
                navLoader.quoteSource.requestMonth(range.month);
        }
    }

    @Override
    public final void restoreTabState() {
        super.restoreTabState();
        // Re-reads the saved NAV term, so the next chart setup uses the range that was last saved.
        selectedNavTerm = HqDisplayPrefs.getSecondaryPeriod();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lofHqController == null)
            lofHqController = new FundDataLoader(stockItem.stockCode, this);
        // On the NAV tab the interval is set again on resume, because selectNavTerm only passes it
        // to the loader while the page is resumed.
        if (getChartPeriod() == ChartPeriod.NetAssetValue) {
            ensureNavLoader();
            if (navLoader != null)
                navLoader.setInterval(periodTypes[selectedNavTerm].month);
        }
        // Fund fields are loaded only until a result arrives; after that the stored extraData is
        // reused.
        if (lofHqController != null && extraData == null)
            lofHqController.load();
    }

    private void ensureNavLoader() {
        if (navLoader == null && stockItem != null) {
            // The loader key is the stock code and exchange id joined by a dot,
            // "<code>.<exchange>".
            navLoader = new NavLoader(this, stockItem.stockCode + "." + stockItem.exchangeId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page that becomes visible without a resume while it still has no fund fields.
        if (lofHqController != null && extraData == null && isVisibleToUser)
            lofHqController.load();
    }

    @Override
    protected final RotateButtonLocator createRotateLocator() {
        RotateButtonLocator rotateButtonLocator = super.createRotateLocator();
        if (getChartPeriod() == ChartPeriod.NetAssetValue) {
            // A ViewStub can be inflated only once, so the NAV chart is built the first time and
            // later calls only switch its visibility.
            if (navChartView == null) {
                chartStub.setLayoutResource(R.layout.fund_nav_chart);
                navChartView = chartStub.inflate();
                navDateValueView = navChartView.findViewById(R.id.dateValueView);
                navTermTab = navChartView.findViewById(R.id.navTab);
                navHistoryView = navChartView.findViewById(R.id.historyNav);

                navTermTab.setTabMode(TabLayout.MODE_FIXED);
                // Adds one term tab for each periodTypes entry, so a tab's position is also its
                // index into periodTypes.
                for (HistoryRange historyRange : periodTypes) {
                    TabLayout.Tab tab = navTermTab.newTab();
                    tab.setText(historyRange.mName);
                    navTermTab.addTab(tab);
                }
                navTermTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectNavTerm(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                navHistoryView.setOnClickListener(this);
            }
            // Selecting a tab that is already selected does not fire onTabSelected, so
            // selectNavTerm is also called directly; requireNonNull fails at once if the saved
            // index is past the tab count.
            selectedNavTerm = HqDisplayPrefs.getSecondaryPeriod();
            Objects.requireNonNull(navTermTab.getTabAt(selectedNavTerm)).select();
            selectNavTerm(selectedNavTerm);

            navChartView.setVisibility(View.VISIBLE);
            // While the NAV tab shows, the date-value view replaces the superclass's locator for
            // the rotate button.
            rotateButtonLocator = navDateValueView;
        } else if (navChartView != null) {
            navChartView.setVisibility(View.GONE);
        }
        return rotateButtonLocator;
    }

    final void selectNavTerm(int position) {
        selectedNavTerm = position;
        // Saved at once, so restoreTabState and the next chart setup read the same term.
        HqDisplayPrefs.setSecondaryPeriod(position);

        ensureNavLoader();
        // When the page is not resumed, the interval is not set here; onResume sets it when the
        // NAV tab is showing.
        if (navLoader != null && isResumed()) {
            navLoader.setInterval(periodTypes[selectedNavTerm].month);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == navHistoryView) {
            hqListener.onHistoryClick(stockItem);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public final void onNavTable(QuoteTable result) {
        // Results arriving after the activity has closed or is closing are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        navDateValueView.setData(result);
    }

    // 合并已加载的基金数据后再交给父类处理行情
    @Override
    public final void showSnapshot(EnumMap<QuoteField, Object> map) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // putAll overwrites matching keys, so fund fields take the place of the snapshot's values
        // for the same field.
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

    @Override
    public final void onLoaded(EnumMap<QuoteField, Object> data) {
        // The fields are only stored here; they appear with the next snapshot or level-2 update.
        this.extraData = data;
    }
}
