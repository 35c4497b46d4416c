/*
 * Compound view showing a fund's yield chart under Week, Month and Year tabs, with a period change
 * label and a history button. Selecting a tab clears the chart and labels, then, when fundCode is
 * set, sends a new ProductYieldFmpQuery for that period. The query's callback from queryFor passes
 * yield detail on only while its tab is still selected, and onYieldDetail then fills in the chart,
 * the change text and the period label. fundCode is a package-visible field with no setter here,
 * and no query is sent while it is null or empty.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.widget.datevalue.DateValueView;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldFmpQuery;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

public class YieldChartView_OtherFMP extends LinearLayout implements ProductYieldFmpQuery.ProductYieldFmpCallback, TabLayout.OnTabSelectedListener {
    private DateValueView yieldView;
    private TextView termZdfView;
    private TextView termDescView;
    private TabLayout termTab;
    ProductYieldFmpQuery presenter;
    String fundCode;
    private OnHistoryClickListener listener;
    /**
     * Tab positions index this array for the tab titles, the query key and the result label, so
     * its order is the tab order.
     */
    static final HistoryRange[] periods = new HistoryRange[]{HistoryRange.Week, HistoryRange.Month, HistoryRange.Year};

    public YieldChartView_OtherFMP(Context context) {
        this(context, null);
    }

    public YieldChartView_OtherFMP(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.yieldchart_fmp, this);

        // History taps go to the listener set by setListener and are dropped while none is set.
        ViewGroup historyButton = findViewById(R.id.history);
        historyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                if (listener!=null) {
                    listener.onHistoryClick();
                }
            }
        });

        termDescView = findViewById(R.id.termZdfDesc);
        termZdfView = findViewById(R.id.termZdf);
        yieldView = findViewById(R.id.yieldView);
        termTab = findViewById(R.id.termTab);
        // Fixed mode shows all three tabs at once without scrolling.
        termTab.setTabMode(TabLayout.MODE_FIXED);
        termTab.addOnTabSelectedListener(this);
        // Titles are taken from each range's mName in array order, so tab i is periods[i].
        String[] titles = new String[periods.length];
        int index = 0;
        for (HistoryRange item : periods) {
            titles[index++] = item.mName;
        }
        TradeTypeTabView.setupTabs(termTab, getResources().getDimensionPixelSize(R.dimen.global_textsize_primary), titles);

        // The first query goes out for tab 0 before any tab is selected by the user.
        presenter = queryFor(0);

    }

    /**
     * A query whose reply is passed on only while the tab at position is still selected, so a late
     * reply is not shown under another period's label.
     */
    private ProductYieldFmpQuery queryFor(final int position) {
        return new ProductYieldFmpQuery(new ProductYieldFmpQuery.ProductYieldFmpCallback() {
            @Override
            public void onError4(String msg) {
                // Errors and onData results reach this view's own handlers without the tab check;
                // only yield detail is filtered.
                YieldChartView_OtherFMP.this.onError4(msg);
            }

            @Override
            public void onData(ErrorKind err) {
                YieldChartView_OtherFMP.this.onData(err);
            }

            @Override
            public void onYieldDetail(QuoteTable table, String desc) {
                if (position == termTab.getSelectedTabPosition()) {
                    YieldChartView_OtherFMP.this.onYieldDetail(table, desc);
                }
            }
        });
    }

    public void setListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError4(String msg) {
    }

    @Override
    public final void onData(ErrorKind err) {
    }

    @Override
    public final void onYieldDetail(QuoteTable table, String desc) {
        yieldView.setData(table);
        TextViewKt.setSpannableText(termZdfView, desc);
        // Replies reach here only while the tab their query was made for is still selected (see
        // queryFor), so the label matches the query.
        termDescView.setText(periods[termTab.getSelectedTabPosition()].mName + "涨跌幅:");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Old chart data and labels are cleared first, so nothing from the previous period stays
        // visible while the new query runs, or at all when fundCode is empty.
        yieldView.setAdapter(null);
        termZdfView.setText(null);
        termDescView.setText(null);
        if (fundCode!=null && fundCode.length()>0) {
            final int position = tab.getPosition();
            // A new query per selection ties its replies to this position, so a late reply to an
            // earlier query fails the selected-tab check and is dropped.
            presenter = queryFor(position);
            presenter.queryYield(fundCode, periods[position].key);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public interface OnHistoryClickListener {
        void onHistoryClick();
    }

}
