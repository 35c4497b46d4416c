/*
 * Standalone landscape page for money-market funds: a title bar, four yield-range tabs and a yield
 * chart, built on FundDetailLandFragment. onActivityCreated restores the tab index from saved
 * state or arguments, and onStart creates the loader and sends the first request. Each request for
 * the selected range returns a field map and a column table to onResult, which fills the title bar
 * and the chart. Later requests go out on a tab change and on becoming visible while resumed.
 */
package cn.com.ralvilix.hq.detail.land;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.detail.hq.MoneyMarketLoader;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

public class FundMoneyMarketLandFragment extends FundDetailLandFragment
        implements MoneyMarketLoader.MoneyMarketCallback, TabLayout.OnTabSelectedListener {

    /**
     * Tab positions map one-to-one onto this array, so periodIndex and any saved tab position must
     * stay within 0 to 3.
     */
    protected static final HistoryRange[] periods = {HistoryRange.Month, HistoryRange.Quarter, HistoryRange.HalfYear, HistoryRange.Year};
    private int periodIndex;

    private MoneyMarketLoader navQuery;
    private FundYieldView yieldView;
    private FundMoneyMarketLandTitleView titleView;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fund_money_market_land_fragment, container, false);
        titleView = view.findViewById(R.id.titleView);
        indexView = view.findViewById(R.id.indexHqView);
        tabLayout = view.findViewById(R.id.tabs);
        yieldView = view.findViewById(R.id.yieldView);

        // Must be set here, before the base onViewCreated wires rotateButton and the base layout
        // listener starts reading the locator.
        this.rotateLocationProvider = yieldView;
        this.rotateButton = view.findViewById(R.id.rotate);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (HistoryRange period : periods) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(period.mName + "收益");
            tabLayout.addTab(tab);
        }
        // Registered after the tabs are added, so adding them never calls selectPeriod; later
        // selection changes, including the restore in onActivityCreated, do.
        tabLayout.addOnTabSelectedListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over arguments; a caller can preselect a tab by putting a TAB_POSITION
        // bundle holding TAB_POS into the arguments.
        final Bundle state = savedInstanceState == null ? (getArguments() == null ? null : getArguments().getBundle("TAB_POSITION")) : savedInstanceState.getBundle("TAB_POSITION");
        if (state != null) {
            final int pos = state.getInt("TAB_POS", 0);
            // Selecting a tab that is already selected only reports a reselection, which is
            // ignored, so selectPeriod is also called directly to set periodIndex. On first
            // creation navQuery is still null, so the request waits for onStart.
            tabLayout.getTabAt(pos).select();
            selectPeriod(pos);
        } else {
            selectPeriod(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when resumed; otherwise onStart sends the request.
        if (navQuery != null && isVisibleToUser && isResumed()) {
            HistoryRange period = periods[periodIndex];
            navQuery.requestIndex(period.month);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (navQuery == null && fundItem != null) {
            // Keyed by the bare stock code, without the exchange id.
            navQuery = new MoneyMarketLoader(fundItem.stockCode, this);
        }
        if (navQuery != null && getUserVisibleHint()) {
            HistoryRange period = periods[periodIndex];
            navQuery.requestIndex(period.month);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectPeriod(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        state.putInt("TAB_POS", periodIndex);
        outState.putBundle("TAB_POSITION", state);
    }

    /**
     * Stores the index even without a loader, so onStart later requests the right range; with a
     * loader, index 2 requests periods[2].month right away.
     */
    private void selectPeriod(int tabIndex) {
        periodIndex = tabIndex;
        final HistoryRange period = periods[periodIndex];
        if (navQuery != null) {
            navQuery.requestIndex(period.month);
        }
    }

    @Override
    final public void onResult(EnumMap<QuoteField, Object> field, ColumnTable columnTable) {
        // Name and code come from fundItem and overwrite any values the loader returned under
        // those keys.
        field.put(QuoteField.NAME, fundItem.stockName);
        field.put(QuoteField.CODE, fundItem.stockCode);
        if (titleView.getContext() != null && field != null) {
            Object name = field.get(QuoteField.NAME);
            if (name != null) {
                titleView.nameText.setText(name.toString());
            }
            Object code = field.get(QuoteField.CODE);
            if (code != null) {
                titleView.codeText.setText(code.toString());
            }
            Object wfsy = field.get(QuoteField.WFSY);
            if (wfsy != null) {
                titleView.wfsyText.setText(wfsy.toString());
            }
            Object qrnh = field.get(QuoteField.QRNHSYL);
            if (qrnh != null) {
                // A percent sign is appended, so a value of 2.35 shows as "2.35%".
                titleView.qrnhText.setText(qrnh.toString() + "%");
            }
            Object date = field.get(QuoteField.PUBLISH_DATE);
            if (date != null) {
                titleView.dateText.setText(date.toString());
            }
        }
        yieldView.setData(columnTable);
    }
}
