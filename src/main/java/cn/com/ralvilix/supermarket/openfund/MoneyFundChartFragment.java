/*
 * Draws a money fund's yield chart for a term chosen with tabs. onCreate reads the "fundid",
 * "fundtype" and "fundname" arguments and creates a FundChartLoader for that fund and type.
 * onViewCreated builds one tab per entry of the inherited periods array, wires tab selection to
 * load the matching range and loads the first term. Results come back in onChartLoaded. A click on
 * the history area goes to the host activity, which must implement MoneyFundChartListener.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundChartLoader;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class MoneyFundChartFragment extends OpenFundBaseFragment implements View.OnClickListener, FundChartLoader.ChartCallback {
    private FundYieldView yieldView;
    private TabLayout termTabs;
    private ViewGroup historyContainer;

    private FundChartLoader presenter;
    private MoneyFundChartListener listener;

    private String fundId;
    private String fundType;
    private String fundName;

    /**
     * Index into periods: 0 is Month and 3 is Year.
     */
    private int selectedTerm;

    Refreshable emptyStateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MoneyFundChartListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MoneyFundChartListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without arguments throws a NullPointerException here, because
        // getArguments() returns null.
        fundId = getArguments().getString("fundid");
        fundType = getArguments().getString("fundtype");
        fundName = getArguments().getString("fundname");

        presenter = new FundChartLoader(this, fundId, fundType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.money_fund_chart_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yieldView = view.findViewById(R.id.yieldView);

        termTabs = view.findViewById(R.id.termTab);
        historyContainer = view.findViewById(R.id.history);
        termTabs.setTabMode(TabLayout.MODE_FIXED);
        // Titles are filled in periods order, so tab position i matches periods[i]. For example,
        // picking the third tab loads periods[2], which is HalfYear.
        String[] titles = new String[periods.length];
        int index = 0;
        for (HistoryRange period : periods) {
            titles[index++] = period.mName;
        }
        TradeTypeTabView.setupTabs(
                termTabs,
                getResources().getDimensionPixelSize(R.dimen.global_textsize_primary),
                titles
        );
        termTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                selectTerm(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Loads the first term directly instead of waiting for a tab-selected event to set the
        // initial state.
        selectTerm(0);

        historyContainer.setOnClickListener(this);
    }

    private void selectTerm(int term) {
        selectedTerm = term;
        if (presenter != null) {
            // Passes the range key to the loader, not the tab index.
            presenter.loadChart(periods[selectedTerm].key);
        }
    }

    @Override
    public void onClick(View v) {
        // Arguments follow the interface order: id, name, then type. This differs from the order
        // in which the fields were read.
        listener.onFundChartAction(fundId, fundName, fundType);
    }

    @Override
    public final void onChartLoaded(ColumnTable data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null or empty table refreshes emptyStateView first, but the data, even null, is still
        // passed to yieldView afterwards.
        if(data==null || data.size()==0){
            emptyStateView.refresh();
        }
        yieldView.setData(data);
    }

    public interface MoneyFundChartListener {
        void onFundChartAction(String fundId, String fundName, String fundType);
    }
}
