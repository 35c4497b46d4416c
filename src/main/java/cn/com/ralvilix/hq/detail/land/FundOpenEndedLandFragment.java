/*
 * Landscape page for open-ended funds: a title bar, four net-value range tabs and a date/value
 * chart, built on FundDetailLandFragment. It follows the money-market page's lifecycle:
 * onActivityCreated restores the tab index from saved state or arguments, and onStart creates a
 * NavPageLoader keyed by the stock code and requests the current range. Later tab or visibility
 * changes request again. onResult fills the title bar from the returned field map and hands the
 * table to the chart.
 */
package cn.com.ralvilix.hq.detail.land;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.detail.hq.NavPageLoader;
import cn.com.ralvilix.hq.widget.datevalue.DateValueView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

public class FundOpenEndedLandFragment extends FundDetailLandFragment
        implements NavPageLoader.NavPageCallback, TabLayout.OnTabSelectedListener {

    /**
     * Tab order follows this array, so periodIndex must stay within 0 to 3.
     */
    protected static final HistoryRange[] periods = {HistoryRange.Month, HistoryRange.Quarter, HistoryRange.HalfYear, HistoryRange.Year};
    private int periodIndex;

    private FundOpenEndedLandTitleView titleView;

    private NavPageLoader navQuery;
    private DateValueView navView;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fund_open_ended_land_fragment, container, false);
        titleView = view.findViewById(R.id.titleView);
        indexView = view.findViewById(R.id.indexHqView);
        tabLayout = view.findViewById(R.id.tabs);
        navView = view.findViewById(R.id.navView);

        // Set before the base onViewCreated runs, which wires the rotate button and relies on this
        // chart for the button's position.
        this.rotateLocationProvider = navView;
        this.rotateButton = view.findViewById(R.id.rotate);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (HistoryRange period : periods) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(period.mName + "净值");
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up the same keys that onSaveInstanceState writes; with neither saved state nor
        // that argument, the first range is used.
        final Bundle state = savedInstanceState == null ? (getArguments() == null ? null : getArguments().getBundle("TAB_POSITION")) : savedInstanceState.getBundle("TAB_POSITION");
        if (state != null) {
            final int pos = state.getInt("TAB_POS", 0);
            // An already-selected tab only fires onTabReselected, which does nothing, so
            // selectPeriod is called directly as well.
            tabLayout.getTabAt(pos).select();
            selectPeriod(pos);
        } else {
            selectPeriod(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while not resumed, because onStart issues the request for the current range
        // itself.
        if (navQuery != null && isVisibleToUser && isResumed()) {
            HistoryRange period = periods[periodIndex];
            navQuery.requestPage(period.month);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (navQuery == null && fundItem != null) {
            navQuery = new NavPageLoader(fundItem.stockCode, this);
        }
        // Only the visible page requests; a hidden one waits for setUserVisibleHint.
        if (navQuery != null && getUserVisibleHint()) {
            HistoryRange period = periods[periodIndex];
            navQuery.requestPage(period.month);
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
     * Records the range even before the loader exists, so onStart uses it for the first request.
     */
    private void selectPeriod(int tabIndex) {
        periodIndex = tabIndex;
        final HistoryRange period = periods[periodIndex];
        if (navQuery != null) {
            navQuery.requestPage(period.month);
        }
    }

    @Override
    final public void onResult(EnumMap<QuoteField, Object> field, QuoteTable quoteTable) {
        // Name and code always come from fundItem, replacing any values from the loader.
        field.put(QuoteField.NAME, fundItem.stockName);
        field.put(QuoteField.CODE, fundItem.stockCode);
        if (titleView.getContext() != null && field != null) {
            Object name = field.get(QuoteField.NAME);
            if (name != null) {
                titleView.stockNameView.setText(name.toString());
            }
            Object code = field.get(QuoteField.CODE);
            if (code != null) {
                titleView.stockCodeView.setText(code.toString());
            }
            Object nav = field.get(QuoteField.DWJZ);
            if (nav != null) {
                titleView.curPriceView.setText(nav.toString());
            }
            Object change = field.get(QuoteField.ZHD);
            Object changeRate = field.get(QuoteField.ZDF);
            // "(change  rate%)", each part only when present
            String changeLine = "(";
            if (change != null) {
                changeLine = "(" + change.toString();
            }
            if (changeRate != null) {
                changeLine = changeLine + "  " + changeRate.toString() + "%";
            }
            // With change 0.012 and rate 1.05 this shows "(0.012  1.05%)"; with only the rate it
            // shows "(  1.05%)"; with neither it shows "()".
            titleView.zhdView.setText(changeLine + ")");
            Object scale = field.get(QuoteField.ZXGM);
            if (scale != null) {
                titleView.zxgmView.setText(scale.toString());
            }
            Object date = field.get(QuoteField.PUBLISH_DATE);
            if (date != null) {
                titleView.dateView.setText(date.toString());
            }
        }
        navView.setData(quoteTable);
    }
}
