/*
 * Shows a money-market fund's live quote, a yield chart for one of four periods and a tappable
 * yield-history area. onStart builds a MoneyMarketLoader for the item's stock code and asks it for
 * the selected period. The loader answers through onResult, which fills the title date, the price
 * view and the yield view. selectedTab is shared by the tab listener, visibility changes, refresh
 * and saved state, and it indexes periods. History taps go to the host activity, which must
 * implement StockHqFragment.OnStockHqListener.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.prices.StockPricesView;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

/**
 * 货币基金详情
 */
public class FundMoneyMarketFragment extends FundFragment implements View.OnClickListener, MoneyMarketLoader.MoneyMarketCallback,
        RefreshListener, TabLayout.OnTabSelectedListener{
    /**
     * Tabs are added in this order, so a tab's position is its index here; position 2, for
     * example, selects HalfYear, and HalfYear's month value is sent to the loader.
     */
    protected final static HistoryRange[] periods = new HistoryRange[]{HistoryRange.Month,
            HistoryRange.Quarter, HistoryRange.HalfYear, HistoryRange.Year};

    private StockPricesView stockPrices;
    private TabLayout tabLayout;
    private FundYieldView yieldView;
    private ViewGroup yieldHistoryView;
    /**
     * Index into periods of the chosen tab; it survives recreation through onSaveInstanceState.
     */
    private int selectedTab;
    private StockHqFragment.OnStockHqListener listener;
    /**
     * Null until onStart runs with a non-null item; once built it is kept across stops.
     */
    private MoneyMarketLoader loader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure of the cast is rethrown as ClassCastException, so a host without the
        // listener fails at attach time rather than on the first tap.
        try {
            this.listener = (StockHqFragment.OnStockHqListener) context;
        }
        catch (final Exception e){
            throw new ClassCastException(context.toString() + "must implements StockHqFragment.OnStockHqListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fund_money_market_fragment, container, false);

        stockPrices = (StockPricesView) view.findViewById(R.id.stockPrices);
        stockPrices.bindStock(item, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        yieldView = (FundYieldView) view.findViewById(R.id.yieldView);
        rotateButtonHost = yieldView;
        rotateButton = view.findViewById(R.id.rotate);
        yieldHistoryView = (ViewGroup) view.findViewById(R.id.yieldHistory);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for(HistoryRange period : periods) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(period.mName + "收益");
            tabLayout.addTab(tab);
        }

        // Registered only after the tabs exist, so adding them does not call selectPeriod.
        tabLayout.addOnTabSelectedListener(this);

        yieldHistoryView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle bundle;

        // Saved state is preferred over arguments. Both hold an int under TAB_POS_VALUE inside a
        // bundle under TAB_POS, so a caller can preselect a tab by putting that nested bundle in
        // the arguments; with neither, the first period is used.
        if(savedInstanceState != null) {
            bundle = savedInstanceState.getBundle(TAB_POS);
        }
        else if(getArguments() != null) {
            bundle = getArguments().getBundle(TAB_POS);
        }
        else {
            bundle = null;
        }

        if(bundle != null) {
            final int pos = bundle.getInt(TAB_POS_VALUE, 0);
            // On first creation onStart has not run yet, so loader is null and these calls only
            // set selectedTab; the request goes out from onStart.
            tabLayout.getTabAt(pos).select();
            selectPeriod(pos);
        }
        else {
            selectPeriod(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(loader != null && isVisibleToUser && isResumed()) {
            final HistoryRange period = periods[selectedTab];
            loader.requestIndex(period.month);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(loader == null && item != null) {
            loader = new MoneyMarketLoader(item.stockCode, this);
        }
        // Runs on every visible start, so returning to the page reloads the selected period.
        if(loader != null && getUserVisibleHint()) {
            final HistoryRange period = periods[selectedTab];
            loader.requestIndex(period.month);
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

    private final static String TAB_POS = "TAB_POSITION";
    private final static String TAB_POS_VALUE = "TAB_POS";
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final Bundle args = new Bundle();
        args.putInt(TAB_POS_VALUE, selectedTab);
        outState.putBundle(TAB_POS, args);
    }

    private void selectPeriod(final int pos){
        // The index is stored even without a loader, so a later onStart asks for this period.
        selectedTab = pos;
        final HistoryRange period = periods[selectedTab];
        if(loader != null) {
            loader.requestIndex(period.month);
        }
    }

    @Override
    public void onClick(final View v) {
        // Tapping the yield history area hands the current item to the host through onHistoryClick.
        if(v == yieldHistoryView) {
            listener.onHistoryClick(item);
        }
    }

    @Override
    public final void onResult(final EnumMap<QuoteField, Object> quote, final ColumnTable info) {
        requestHqTitle(quote.get(QuoteField.PUBLISH_DATE).toString());
        stockPrices.updateValues(quote);
        yieldView.setData(info);
    }

    @Override
    public final void onRefresh() {
        // Refresh uses requestRange, whereas the start, tab and visibility paths use requestIndex;
        // it does nothing before the loader exists.
        if(loader != null) {
            final HistoryRange period = periods[selectedTab];
            loader.requestRange(period.month);
        }
    }
}
