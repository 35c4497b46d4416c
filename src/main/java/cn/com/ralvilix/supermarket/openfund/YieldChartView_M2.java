/*
 * Yield chart for M2 products: a tab row picks the period, and the chart shows the series that the
 * query returns. The constructor inflates the layout, builds one tab per entry of PERIODS and
 * creates the first query. The owning fragment sets prdCode and sends the first query itself. Each
 * later tab selection clears the chart and starts a fresh query for that period, and the results
 * come back through onYieldDetail.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.widget.datevalue.FundYieldView;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldM2Query;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

/**
 * M2产品收益图
 */
public class YieldChartView_M2 extends LinearLayout implements ProductYieldM2Query.ProductYieldM2Callback,
        TabLayout.OnTabSelectedListener {

    /**
     * Tab order follows this array: the tab at position i queries PERIODS[i].key, and the tab
     * titles are taken from mName in the same order.
     */
    static final HistoryRange[] PERIODS = new HistoryRange[] {
            HistoryRange.Week,
            HistoryRange.Month,
            HistoryRange.Year,
    };

    private FundYieldView fundYieldView;
    private TabLayout termTab;

    /**
     * Package-visible and replaced on every tab change, so callers must read it at the moment they
     * use it rather than keep a reference.
     */
    ProductYieldM2Query presenter;

    private YieldChartViewM2Listener listener;
    /**
     * Set by the detail fragment; while it is null or empty, a tab change only clears the chart.
     */
    String prdCode;

    public interface YieldChartViewM2Listener {
        void onHistoryClick2();
    }

    public YieldChartView_M2(Context context) {
        this(context, null);
    }

    public YieldChartView_M2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.yieldchart_m2, this);
        ViewGroup historyBtn = findViewById(R.id.history);
        historyBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // History clicks are forwarded only when a listener has been set.
                if (listener != null)
                    listener.onHistoryClick2();
            }
        });

        this.fundYieldView = findViewById(R.id.yieldView);
        this.termTab = findViewById(R.id.termTab);
        termTab.setTabMode(TabLayout.MODE_FIXED);
        termTab.addOnTabSelectedListener(this);
        String[] titles = new String[PERIODS.length];
        HistoryRange[] periods = YieldChartView_M2.PERIODS;
        int length = periods.length;
        int i = 0;
        int j = 0;
        while (i < length) {
            titles[j] = periods[i].mName;
            ++i;
            ++j;
        }
        int textSize = getResources().getDimensionPixelSize(R.dimen.global_textsize_primary);
        TradeTypeTabView.setupTabs(termTab, textSize, titles);

        this.presenter = new ProductYieldM2Query(this);
    }

    public void setListener(YieldChartViewM2Listener l) {
        this.listener = l;
    }

    @Override
    public final void onYieldDetail(ColumnTable data) {
        fundYieldView.setData(data);
    }

    @Override
    public final void onError4(String message) {

    }

    @Override
    public final void onData(ErrorKind e) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The chart is emptied first so the old period's series is not shown while the new one
        // loads.
        fundYieldView.setAdapter(null);
        if (prdCode != null && prdCode.length() > 0) {
            // The previous tab's query is cut off, so its late reply is not drawn under this tab.
            presenter.listener = null;
            presenter = new ProductYieldM2Query(this);
            presenter.queryYield(prdCode, PERIODS[tab.getPosition()].key);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
