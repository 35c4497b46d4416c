/*
 * Draws a product's yield curve with week, month and year tabs and a link to the full history.
 * Selecting a tab clears the chart and, once fundCode is set, asks the presenter for that period.
 * The presenter's answer is wrapped for the chart and shown with a percent unit, while errors
 * leave the chart empty. fundCode and presenter are package-visible, and the detail fragment sets
 * the code and starts the first query itself.
 */
package cn.com.ralvilix.supermarket.cashproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.widget.DateFloatValueView;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldM1Query;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

public class YieldChartView_M1 extends LinearLayout implements ProductYieldM1Query.ProductYieldM1Callback, TabLayout.OnTabSelectedListener {
    /**
     * Tab position indexes this array, so its order must match the tab labels built in the
     * constructor.
     */
    static final HistoryRange[] periods;
    private OnHistoryClickListener listener;
    String fundCode;
    ProductYieldM1Query presenter;
    private TabLayout termTabs;
    private DateFloatValueView yieldView;

    /**
     * Reads rows straight from the table on each call, giving the chart date labels, float values
     * and the table's precision.
     */
    static final class ChartDataAdapter implements DateFloatValueView.FloatDataSource {
        private final QuoteTable data;

        private ChartDataAdapter(QuoteTable quoteTable) {
            this.data = quoteTable;
        }

        @Override
        public final int getSize() {
            return this.data.size();
        }

        @Override
        public final String getLabel(int position) {
            return this.data.getKey(position);
        }

        @Override
        public final float getValue(int position) {
            return this.data.getFloatValue(position);
        }

        @Override
        public final int getPrecision() {
            return this.data.getPrecision();
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick();
    }

    static {
        HistoryRange[] historyRangeArr = new HistoryRange[]{HistoryRange.Week, HistoryRange.Month, HistoryRange.Year};
        periods = historyRangeArr;
    }

    public YieldChartView_M1(Context context) {
        this(context, null);
    }

    public YieldChartView_M1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.yieldchart_m1, this);
        ((ViewGroup) findViewById(R.id.history)).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (YieldChartView_M1.this.listener != null) {
                    // The click carries no data, so the listener must find the product itself.
                    OnHistoryClickListener historyListener = YieldChartView_M1.this.listener;
                    String code = YieldChartView_M1.this.fundCode;
                    historyListener.onHistoryClick();
                }
            }
        });
        this.yieldView = (DateFloatValueView) findViewById(R.id.yieldView);
        this.termTabs = (TabLayout) findViewById(R.id.termTab);
        // 1 is TabLayout's fixed mode, so all tabs show at once.
        this.termTabs.setTabMode(1);
        this.termTabs.addOnTabSelectedListener(this);
        HistoryRange[] historyRangeArr = periods;
        String[] labels = new String[historyRangeArr.length];
        int index = 0;
        // Labels come from the same periods array, keeping tab i tied to periods[i].
        for (HistoryRange historyRange : historyRangeArr) {
            labels[index] = historyRange.mName;
            index++;
        }
        TradeTypeTabView.setupTabs(this.termTabs, getResources().getDimensionPixelSize(R.dimen.global_textsize_primary), labels);
        // Created last. A tab selection fired while the tabs are set up finds no fundCode yet, so
        // it never reaches the presenter.
        this.presenter = new ProductYieldM1Query(this);
    }

    public void setListener(OnHistoryClickListener l) {
        this.listener = l;
    }

    @Override
    public final void onYieldDetail(QuoteTable quoteTable) {
        // Each answer replaces the chart data, and values are shown with a percent unit.
        this.yieldView.setDataWithUnit(new ChartDataAdapter(quoteTable), "%");
    }

    /**
     * Errors are dropped, so the chart stays as the last tab change cleared it.
     */
    @Override
    public final void onError4(String message) {
    }

    @Override
    public final void onData(ErrorKind errorKind) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clearing first keeps the old period's curve from showing while the new one loads.
        this.yieldView.setAdapter(null);
        if (this.fundCode != null && this.fundCode.length() > 0) {
            this.presenter.queryYield(this.fundCode, periods[tab.getPosition()].key);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
