/*
 * Shows a pledge overview history as a two-axis column chart, with a header for one selected date
 * and a choice of three periods. A tab selection, start() or refresh() all go through loadPeriod,
 * which stores the period code, hands it to a PledgeOverviewLoader and restarts the loader. When
 * the loader publishes a non-empty list, the observer keeps it in rankItems, rescales and relabels
 * the shared PledgeRankChartAdapter, redraws the chart and shows the latest item. Tapping a column
 * shows that item in the header, and clearing the selection goes back to the latest one.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeOverViewItem;
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnChartView;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.util.List;

public class PledgeOverViewFragment extends BaseFloorFragment implements HqMultiColumnChartView.OnSelectListener, TabLayout.BaseOnTabSelectedListener {
    /**
     * Tab order fixes the period code sent to the loader: index 0 is "1", index 1 is "2" and index
     * 2 is "3".
     */
    private static final String[] monthTabTitles = {"近三月", "近一年", "近五年"};
    private TextView allStkNumView;
    private PledgeRankChartAdapter chartAdapter;
    private TextView dateDescView;
    /**
     * Holds the last requested period code; it starts as "1" for the first tab and is reused by
     * start() and refresh().
     */
    private String period;
    /**
     * Holds the last non-empty list received; column selection indexes into it, so it must match
     * the list the chart draws.
     */
    private List<PledgeOverViewItem> rankItems;
    private TextView stkRatioView;
    private PledgeOverviewLoader viewModel;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.period = "1";
        this.viewModel = new PledgeOverviewLoader(this.period);
        // The observer dereferences chartAdapter, which is built in onViewCreated; LiveData only
        // delivers to this fragment-owned observer once the fragment is started, which happens
        // after the view exists.
        this.viewModel.dataLiveData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                List list = (List) value;
                if (list != null && list.size() > 0) {
                    PledgeOverViewFragment.this.rankItems = list;
                    PledgeRankChartAdapter adapter = PledgeOverViewFragment.this.chartAdapter;
                    adapter.items = list;
                    // The scale fields are reset before each scan; NaN marks a minimum as unset,
                    // so the first item seeds it instead of being compared against zero.
                    adapter.maxNum = 0.0f;
                    adapter.maxRatio = 0.0f;
                    adapter.minNum = Float.NaN;
                    adapter.minRatio = Float.NaN;
                    if (adapter.items != null) {
                        for (PledgeOverViewItem item : (List<PledgeOverViewItem>) list) {
                            float num = NumberParser.parseFloat(item.allStkNum, 0.0f).floatValue();
                            float ratio = NumberParser.parseFloat(item.ratio, 0.0f).floatValue();
                            if (num > adapter.maxNum) {
                                adapter.maxNum = num;
                            }
                            if (Float.isNaN(adapter.minNum)) {
                                adapter.minNum = num;
                            } else if (num < adapter.minNum) {
                                adapter.minNum = num;
                            }
                            if (ratio > adapter.maxRatio) {
                                adapter.maxRatio = ratio;
                            }
                            if (Float.isNaN(adapter.minRatio)) {
                                adapter.minRatio = ratio;
                                continue;
                            }
                            if (ratio < adapter.minRatio) {
                                adapter.minRatio = ratio;
                            }
                        }
                        // Widen the share axis to whole tens and the ratio axis to one decimal
                        adapter.minNum = (int) (adapter.minNum / 10.0f) * 10 - 50;
                        // Worked number: a smallest share count of 123.4 gives 12*10-50 = 70,
                        // while one of 30 gives 0-50 = -50, which is clamped to 0.
                        if (adapter.minNum < 0.0f) {
                            adapter.minNum = 0.0f;
                        }
                        // The top is the largest count rounded down to tens plus 10, so 187.6
                        // becomes 190 and the top always sits above the largest count.
                        adapter.maxNum = (int) (adapter.maxNum / 10.0f) * 10 + 10;
                        // Ratios are rounded outward to one decimal: a largest ratio of 4.37 gives
                        // (43+1)/10 = 4.4, and a smallest of 2.19 gives 21/10 = 2.1.
                        adapter.maxRatio = ((int) (adapter.maxRatio * 10.0f) + 1) / 10.0f;
                        adapter.minRatio = (int) (adapter.minRatio * 10.0f) / 10.0f;
                    }
                    // Lists of up to five entries use the wide column width, and longer lists use
                    // the narrow one.
                    if (adapter.items != null && adapter.items.size() <= 5) {
                        adapter.columnConfig.columnWidth = adapter.wideColumnWidth;
                    } else {
                        adapter.columnConfig.columnWidth = adapter.narrowColumnWidth;
                    }
                    adapter.xLabels = null;
                    adapter.leftLabels = null;
                    adapter.rightLabels = null;
                    if (adapter.items != null && !adapter.items.isEmpty()) {
                        // Only the first and last dates are labelled
                        adapter.xLabels = new String[adapter.items.size()];
                        for (int i = 0; i < adapter.xLabels.length; i++) {
                            adapter.xLabels[i] = "";
                        }
                        PledgeOverViewItem first = adapter.items.get(0);
                        adapter.xLabels[0] = first.date;
                        if (adapter.items.size() > 1) {
                            PledgeOverViewItem last = adapter.items.get(adapter.items.size() - 1);
                            adapter.xLabels[adapter.xLabels.length - 1] = last.date;
                        }
                        // Each axis gets five evenly spaced labels from min to max in quarter
                        // steps; with 70 and 190, the share labels are 70, 100, 130, 160 and 190.
                        adapter.leftLabels = new String[5];
                        adapter.rightLabels = new String[5];
                        adapter.leftLabels[0] = String.valueOf((int) adapter.minNum);
                        // The right axis uses the same quarter steps over the ratio range, and
                        // each label is followed by a percent sign.
                        adapter.rightLabels[0] = new Amount(adapter.minRatio, 2).toString() + "%";
                        for (int i = 1; i < 5; i++) {
                            adapter.leftLabels[i] = String.valueOf((int) (adapter.minNum + (adapter.maxNum - adapter.minNum) / 4.0f * i));
                            adapter.rightLabels[i] = new Amount(adapter.minRatio + (adapter.maxRatio - adapter.minRatio) / 4.0f * i, 2)
                                    .toString() + "%";
                        }
                    }
                    adapter.notifyChartChanged();
                    // The list is known to be non-empty here, so the header opens on its latest
                    // entry.
                    PledgeOverViewFragment.this.showItem((PledgeOverViewItem) list.get(list.size() - 1));
                }
            }
        });
    }

    private void showItem(PledgeOverViewItem pledgeOverViewItem) {
        if (pledgeOverViewItem != null) {
            this.dateDescView.setText(pledgeOverViewItem.date);
            // Shares go through formatShares and get the 亿股 unit; the ratio is shown as received,
            // with a literal percent sign from %%.
            this.allStkNumView.setText(String.format("%s亿股", formatShares(pledgeOverViewItem.allStkNum)));
            this.stkRatioView.setText(String.format("%s%%", pledgeOverViewItem.ratio));
        }
    }

    /**
     * Parses the text as a number and prints two decimals for values up to 10000, so "123.456"
     * becomes "123.46". Above 10000, or when the text is null or not numeric and parsing throws,
     * QuoteFormatter.formatLargeString gets the raw text.
     */
    private static String formatShares(String shares) {
        try {
            Double shareCount = Double.valueOf(Double.valueOf(shares).doubleValue());
            if (shareCount.doubleValue() > 10000.0d) {
                return QuoteFormatter.formatLargeString(shares);
            }
            return new DecimalFormat("#0.00").format(shareCount);
        } catch (Exception unused) {
            return QuoteFormatter.formatLargeString(shares);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.hq_hs_pledge_over_view_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        HqSegTabLayoutStyleSecond hqSegTabLayoutStyleSecond = (HqSegTabLayoutStyleSecond) view.findViewById(R.id.tabLayout);
        this.dateDescView = (TextView) view.findViewById(R.id.dateDescTv);
        this.allStkNumView = (TextView) view.findViewById(R.id.allStkNumTv);
        this.stkRatioView = (TextView) view.findViewById(R.id.stkRatioTv);
        ((GradientDrawable) view.findViewById(R.id.stkRatioView).getBackground()).setColor(getResources().getColor(R.color.yellow_ff));
        View allStkNumLegend = view.findViewById(R.id.allStkNumView);
        int columnColor = ThemeUtils.getAttrColor(getContext(), R.attr.hq_hs_achievement_stat_column_view1_color);
        ((GradientDrawable) allStkNumLegend.getBackground()).setColor(columnColor);
        hqSegTabLayoutStyleSecond.addOnTabSelectedListener(this);
        hqSegTabLayoutStyleSecond.setTabTitles(monthTabTitles);
        // The adapter gets the same two colors as the legend swatches: the themed column color and
        // yellow_ff.
        this.chartAdapter = new PledgeRankChartAdapter(columnColor, getResources().getColor(R.color.yellow_ff));
        HqMultiColumnChartView hqMultiColumnChartView = (HqMultiColumnChartView) view.findViewById(R.id.hqChartView);
        hqMultiColumnChartView.setAdapter(this.chartAdapter);
        hqMultiColumnChartView.setOnSelectListener(this);
    }

    private void loadPeriod(String period) {
        // A null or empty code keeps the stored period.
        if (!TextUtils.isEmpty(period)) {
            this.period = period;
        }
        PledgeOverviewLoader pledgeOverviewLoader = this.viewModel;
        // viewModel is created in onCreate; this check covers calls that arrive before it exists.
        if (pledgeOverviewLoader != null) {
            pledgeOverviewLoader.rankType = this.period;
            // The loader's held rankItems is dropped together with setting the new rankType,
            // before start() runs.
            pledgeOverviewLoader.rankItems = null;
            pledgeOverviewLoader.start();
        }
    }

    @Override
    public final void start() {
        super.start();
        loadPeriod(this.period);
    }

    @Override
    public final void refresh() {
        super.refresh();
        loadPeriod(this.period);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            int position = tab.getPosition();
            // Tab index maps to a period code: 1 gives "2", 2 gives "3", and 0 or any other index
            // gives "1".
            loadPeriod(position == 1 ? "2" : position == 2 ? "3" : "1");
        }
    }

    @Override
    public final void onColumnSelected(int index) {
        List<PledgeOverViewItem> list = this.rankItems;
        // An index past the end of rankItems is ignored, and the header stays as it was.
        if (list != null && list.size() > index) {
            showItem(this.rankItems.get(index));
        }
    }

    @Override
    public final void onSelectionCleared() {
        List<PledgeOverViewItem> list = this.rankItems;
        // Clearing the selection returns the header to the latest entry.
        if (list != null && list.size() > 0) {
            showItem(this.rankItems.get(this.rankItems.size() - 1));
        }
    }
}
