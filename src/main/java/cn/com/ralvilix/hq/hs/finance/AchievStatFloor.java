/*
 * Shows market-wide performance statistics: a four-period column-and-line chart for one year,
 * summary figures for a chosen report, and a pager of report-period pages. requestData asks the
 * view model's repository for data. Each non-null result arrives through resultLiveData, becomes
 * report and resets the period type to its latestPeriod. updateItems then hands that type's list
 * to the current AchievStatViewFragment, whose updateItem publishes a report date through
 * SharedStringLiveData. The shared-value observer matches that date, rebuilds chartAdapter for its
 * year and shows the report. Column selection and clearing then swap the summary between that
 * year's periods and the selected report.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.finance.model.FinanceReports;
import cn.com.ralvilix.hq.hs.finance.model.PerformanceChart;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnChartView;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievStatFloor extends BaseFloorFragment implements HqMultiColumnChartView.OnSelectListener
        , TabLayout.BaseOnTabSelectedListener {
    private FinanceReports report;
    private ArrayList<FinanceReports.ReportItem> reportItems;
    /**
     * Period type as a string "1" to "4"; updateItems turns it into a pager index of 4 minus its
     * value.
     */
    private String reportType;
    private ViewPager viewPager;
    private TextView reportDateDescText;
    private TextView netProfitText;
    private TextView netProfitIncText;
    private TextView incomeText;
    private TextView incomeIncText;
    private PerformanceChart chartAdapter;
    /**
     * Four theme colors: indexes 0 and 1 paint the two column series and their legends, 2 and 3
     * the two growth legends; the chart receives the same array.
     */
    private int[] colors;
    /**
     * Year of the report last matched by the shared observer; onColumnSelected uses it to look up
     * that year's periods.
     */
    private String currentKey;
    private AchievRankViewModel viewModel;
    /**
     * Report date last published through SharedStringLiveData; onSelectionCleared uses it to
     * restore the summary.
     */
    private String selectedKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new AchievRankViewModel();
        chartAdapter = new PerformanceChart();
        viewModel.resultLiveData.observe(this, result -> {
            if (result != null) {
                report = result;
                // Each new result resets the period type to the report's latest period, so
                // updateItems moves the pager back to that page.
                reportType = report.latestPeriod;
                updateItems();
            }
        });

        // 筛选报告期
        SharedStringLiveData.getInstance().observe(this, value -> {
            // Dates are matched against the list loaded last; before any result arrives, published
            // dates are dropped without being stored.
            if (reportItems != null && reportItems.size() > 0) {
                selectedKey = value;
                for (FinanceReports.ReportItem reportItem : reportItems) {
                    if (reportItem.reportDate.equals(value)) {
                        // The matched report's year selects the four period entries that make up
                        // the chart.
                        currentKey = reportItem.year;
                        PerformanceChart chart = chartAdapter;
                        chart.reportsByPeriod = report.filterReports(currentKey);
                        chart.items.clear();
                        chart.colors = colors;
                        for (String periodKey : PerformanceChart.PERIOD_KEYS) {
                            // A period missing from that year adds a null entry here, which the
                            // extent loop below skips.
                            chart.items.add(chart.reportsByPeriod.get(periodKey));
                        }
                        // The four category labels are fixed, so they are built once and reused
                        // for every year.
                        if (chart.axisLabels == null) {
                            chart.axisLabels = new String[4];
                            chart.axisLabels[0] = "\u4e00\u5b63\u5ea6";
                            chart.axisLabels[1] = "\u534a\u5e74\u5ea6";
                            chart.axisLabels[2] = "\u4e09\u5b63\u5ea6";
                            chart.axisLabels[3] = "\u5e74\u5ea6";
                        }

                        // 计算左右坐标轴的取值范围
                        chart.secondNegative = 0.0F;
                        chart.firstNegative = 0.0F;
                        chart.secondPositive = 0.0F;
                        chart.firstPositive = 0.0F;
                        // Both extents start at zero and each value can only widen them, so each
                        // axis range always includes zero. Income and net profit share the first
                        // axis and the two growth rates share the second. For example, incomes 5
                        // and -2 with net profit 3 give firstPositive 5 and firstNegative -2.
                        if (chart.items != null && chart.items.size() != 0) {
                            for (FinanceReports.ReportItem item : chart.items) {
                                if (item != null) {
                                    // The else-if is enough because a value above the current
                                    // maximum, which is at least zero, cannot also be below the
                                    // minimum, which is at most zero.
                                    if (item.income > chart.firstPositive) {
                                        chart.firstPositive = item.income;
                                    } else if (item.income < chart.firstNegative) {
                                        chart.firstNegative = item.income;
                                    }
                                    if (item.netProfit > chart.firstPositive) {
                                        chart.firstPositive = item.netProfit;
                                    } else if (item.netProfit < chart.firstNegative) {
                                        chart.firstNegative = item.netProfit;
                                    }
                                    if (item.netProfitInc > chart.secondPositive) {
                                        chart.secondPositive = item.netProfitInc;
                                    } else if (item.netProfitInc < chart.secondNegative) {
                                        chart.secondNegative = item.netProfitInc;
                                    }
                                    if (item.incomeInc > chart.secondPositive) {
                                        chart.secondPositive = item.incomeInc;
                                    } else if (item.incomeInc < chart.secondNegative) {
                                        chart.secondNegative = item.incomeInc;
                                    }
                                }
                            }
                        }

                        // 按正负区间划分坐标轴
                        chart.valueLabels = null;
                        // Cleared before the axis step, so labels from a previous year never
                        // remain when computeAxis is skipped below.
                        chart.percentLabels = null;
                        chart.trendType = 0;
                        // Skipped when every value on both axes is zero, since equal extents that
                        // both start at zero can only both be zero.
                        if (chart.items != null && chart.items.size() != 0
                                && (chart.firstPositive != chart.firstNegative || chart.secondPositive != chart.secondNegative)) {
                            // No negative values on either axis gives the split (0, 4), and no
                            // positive values on either axis gives (4, 0).
                            if (chart.firstNegative == 0.0F && chart.secondNegative == 0.0F) {
                                chart.computeAxis(0, 4);
                            } else if (chart.firstPositive == 0.0F && chart.secondPositive == 0.0F) {
                                chart.computeAxis(4, 0);
                            } else if (chart.firstNegative == 0.0F && chart.secondPositive == 0.0F) {
                                chart.computeAxis(2, 2);
                            } else if (chart.secondNegative == 0.0F && chart.firstPositive == 0.0F) {
                                chart.computeAxis(2, 2);
                            } else if (chart.firstNegative == 0.0F) {
                                Pair<Integer, Integer> pair = PerformanceChart.computeDivisions(chart.secondPositive, chart.secondNegative);
                                chart.computeAxis(pair.second, pair.first);
                            } else if (chart.secondNegative == 0.0F) {
                                Pair<Integer, Integer> pair = PerformanceChart.computeDivisions(chart.firstPositive, chart.firstNegative);
                                chart.computeAxis(pair.second, pair.first);
                            } else {
                                // Both axes have negative values, so each split is computed and
                                // the larger count of each part is used, giving both axes one
                                // shared split.
                                Pair<Integer, Integer> leftPair = PerformanceChart.computeDivisions(chart.firstPositive, chart.firstNegative);
                                Pair<Integer, Integer> rightPair = PerformanceChart.computeDivisions(chart.secondPositive, chart.secondNegative);
                                chart.computeAxis(Math.max(leftPair.second, rightPair.second),
                                        Math.max(leftPair.first, rightPair.first));
                            }
                        }
                        // A redraw is requested even when the axis step was skipped, so the chart
                        // still shows the new year's items.
                        chart.notifyChartChanged();
                        showItem(reportItem);
                        // Only the first report with the matching date is used.
                        return;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_stat_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HqSegTabLayoutStyleSecond tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        reportDateDescText = view.findViewById(R.id.reportDateDescTv);
        netProfitText = view.findViewById(R.id.netProfitTv);
        netProfitIncText = view.findViewById(R.id.netProfitIncTv);
        incomeText = view.findViewById(R.id.incomeTv);
        incomeIncText = view.findViewById(R.id.incomeIncTv);
        HqMultiColumnChartView columnChartView = view.findViewById(R.id.hqChartView);
        // The chart view gets the adapter created in onCreate; later observer runs change that
        // same object and call notifyChartChanged.
        columnChartView.setAdapter(chartAdapter);
        columnChartView.setOnSelectListener(this);

        AchievStatPagerAdapter adapter = new AchievStatPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setTabTitles(AchievStatPagerAdapter.TITLES);

        int[] attrs = new int[] {
                R.attr.hq_hs_achievement_stat_column_view1_color,
                R.attr.hq_hs_achievement_stat_column_view2_color,
                R.attr.hq_hs_achievement_stat_line_view1_color,
                R.attr.hq_hs_achievement_stat_line_view2_color
        };
        // Resolved from the current theme; the legend views below are tinted with the same colors
        // the chart receives.
        colors = ThemeUtils.getAttrColors(getContext(), attrs);

        ((GradientDrawable)view.findViewById(R.id.columnView1).getBackground()).setColor(colors[0]);
        ((GradientDrawable)view.findViewById(R.id.columnView2).getBackground()).setColor(colors[1]);
        ((GradientDrawable)view.findViewById(R.id.netProfitView).getBackground()).setColor(colors[0]);
        ((GradientDrawable)view.findViewById(R.id.incomeView).getBackground()).setColor(colors[1]);
        ((GradientDrawable)view.findViewById(R.id.netProfitIncView).getBackground()).setColor(colors[2]);
        ((GradientDrawable)view.findViewById(R.id.incomeIncView).getBackground()).setColor(colors[3]);
        // Data is requested as soon as the views exist, and refresh repeats the same request.
        requestData();
    }

    @Override
    public final void start() {
        super.start();
    }

    @Override
    public final void refresh() {
        requestData();
    }

    private void requestData() {
        if(viewModel != null) {
            // The request goes through the repository; this floor reads results only from
            // resultLiveData, which is observed in onCreate.
            viewModel.repository.requestPerformance();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null && viewPager != null) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);
            int type = 0;
            if(viewPager != null) {
                type = viewPager.getCurrentItem();
            }

            // Page positions map to period types in reverse order: page 0 is "4", 1 is "3", 2 is
            // "2" and 3 is "1". This is the inverse of the 4-minus-type index used in updateItems.
            switch (type) {
                case 1:
                    reportType = "3";
                    break;

                case 2:
                    reportType = "2";
                    break;

                case 3:
                    reportType = "1";
                    break;

                default:
                    reportType = "4";
                    break;
            }

            updateItems();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onColumnSelected(int index) {
        // currentKey is set only after the shared observer has matched a report, so column taps
        // before that do nothing.
        if (report != null && !TextUtils.isEmpty(currentKey)) {
            HashMap<String, FinanceReports.ReportItem> reportItemMap = report.filterReports(currentKey);
            // index must be within PERIOD_KEYS; a period absent from that year yields null, which
            // showItem ignores.
            String periodKey = PerformanceChart.PERIOD_KEYS[index];
            showItem(reportItemMap.get(periodKey));
        }
    }

    @Override
    public final void onSelectionCleared() {
        // Restores the summary to the report whose date was last published, undoing what a column
        // tap showed.
        if (!TextUtils.isEmpty(selectedKey) && reportItems != null) {
            for (FinanceReports.ReportItem reportItem : reportItems) {
                if (reportItem.reportDate.equals(selectedKey)) {
                    showItem(reportItem);
                    return;
                }
            }
        }
    }

    private void showItem(@Nullable FinanceReports.ReportItem reportItem) {
        // A null report leaves the previous figures on screen.
        if (reportItem != null) {
            reportDateDescText.setText(reportItem.reportDateDesc);
            // Amounts use their preformatted show strings with a fixed unit suffix; growth rates
            // get a percent sign and a color from QuoteFormatter.getZdColor.
            netProfitText.setText(String.format("%s万亿", reportItem.netProfitShow));
            netProfitIncText.setText(String.format("%s%%", reportItem.netProfitInc));
            netProfitIncText.setTextColor(QuoteFormatter.getZdColor(getContext(), reportItem.netProfitInc));
            incomeText.setText(String.format("%s万亿", reportItem.incomeShow));
            incomeIncText.setText(String.format("%s%%", reportItem.incomeInc));
            incomeIncText.setTextColor(QuoteFormatter.getZdColor(getContext(), reportItem.incomeInc));
        }
    }

    private void updateItems() {
        try {
            if (report != null) {
                int index;
                if(!TextUtils.isEmpty(reportType)) {
                    // Period type "4" gives page 0 and "1" gives page 3; a non-numeric type makes
                    // parseInt throw, and the catch below prints it.
                    index = 4 - Integer.parseInt(reportType);
                    reportItems = report.reportsByPeriod.get(reportType);
                } else {
                    // Without a type, the "4" list and page 0 are used.
                    reportItems = report.reportsByPeriod.get("4");
                    index = 0;
                }

                viewPager.setCurrentItem(index);
                if(reportItems != null && reportItems.size() > 0) {
                    // The page is found by its "android:switcher:<pager id>:<position>" tag; if
                    // that page does not exist yet, nothing is pushed.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                    if(fragment instanceof AchievStatViewFragment) {
                        AchievStatViewFragment statFragment = (AchievStatViewFragment) fragment;
                        statFragment.items = reportItems;
                        // Each new list starts at its first report, and updateItem publishes that
                        // report's date, which drives the chart observer in onCreate.
                        statFragment.index = 0;
                        statFragment.updateItem();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
