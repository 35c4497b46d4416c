/*
 * Shows how a stock's buy and sell amounts split across four order-size tiers, plus net fund flow,
 * as text, a half-pie chart and a histogram. createPresenter passes this view to a
 * FundsFlowRequest as its listener. Every figure then arrives through onFundsFlow. initView must
 * run before any callback, because onFundsFlow writes straight into the TextView arrays and
 * widgets that initView looks up.
 */
package cn.com.ralvilix.level2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.FundsFlowRequest;
import cn.com.ralvilix.level2.widget.HalfPieView;
import cn.com.ralvilix.level2.widget.HistogramView;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.Spacing;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向浏览页面
 */
public final class AddValueView extends BaseLevel2View implements FundsFlowRequest.FundsFlowListener {
    /**
     * The four value and rate arrays use index 0 for the ids ending Huge, then Big, Middle and
     * Small. onFundsFlow fills index i from entry i of the incoming arrays.
     */
    private TextView[] buyValueViews;
    private TextView[] buyRateViews;
    private TextView[] sellValueViews;
    private TextView[] sellRateViews;
    private TextView totalView;
    private HalfPieView pieView;
    private TextView fundOutView;
    private TextView fundInView;
    private TextView inflowView;
    private HistogramView histogramView;

    /**
     * Instance initializers run after the superclass constructor returns, so getView() must
     * already return a view with a context by then.
     */
    private int[] addGreenColors = {
            ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_green_small)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_green_middle)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_green_big)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_green_huge)
    };
    private int[] addRedColors = {
            ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_red_small)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_red_middle)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_red_big)
            , ThemeUtils.getThemeColor(getView().getContext(), R.attr.addvalue_red_huge)
    };
    /**
     * These labels go to the histogram together with mainValues in onFundsFlow. They run from
     * extra-large orders down to small orders.
     */
    private String[] unitNames = {"特大单", "大单", "中单", "小单"};

    public AddValueView(ViewGroup parent, LayoutMode layoutMode) {
        super(parent, layoutMode);
    }

    @Override
    protected final BaseHqModel createPresenter() {
        return new FundsFlowRequest(this);
    }

    @Override
    public final void initView(View view) {
        TextView tvSell = view.findViewById(R.id.sellTv);
        TextView tvBuy = view.findViewById(R.id.buyTv);

        sellValueViews = new TextView[4];
        sellValueViews[0] = view.findViewById(R.id.sellValueHuge);
        sellValueViews[1] = view.findViewById(R.id.sellValueBig);
        sellValueViews[2] = view.findViewById(R.id.sellValueMiddle);
        sellValueViews[3] = view.findViewById(R.id.sellValueSmall);

        sellRateViews = new TextView[4];
        sellRateViews[0] = view.findViewById(R.id.sellRateHuge);
        sellRateViews[1] = view.findViewById(R.id.sellRateBig);
        sellRateViews[2] = view.findViewById(R.id.sellRateMiddle);
        sellRateViews[3] = view.findViewById(R.id.sellRateSmall);

        buyValueViews = new TextView[4];
        buyValueViews[0] = view.findViewById(R.id.buyValueHuge);
        buyValueViews[1] = view.findViewById(R.id.buyValueBig);
        buyValueViews[2] = view.findViewById(R.id.buyValueMiddle);
        buyValueViews[3] = view.findViewById(R.id.buyValueSmall);

        buyRateViews = new TextView[4];
        buyRateViews[0] = view.findViewById(R.id.buyRateHuge);
        buyRateViews[1] = view.findViewById(R.id.buyRateBig);
        buyRateViews[2] = view.findViewById(R.id.buyRateMiddle);
        buyRateViews[3] = view.findViewById(R.id.buyRateSmall);

        pieView = view.findViewById(R.id.pie);
        pieView.setInnerRadius(0.75f);

        totalView = view.findViewById(R.id.totalTv);

        tvSell.setTextColor(ThemeUtils.getThemeColor(getView().getContext(), R.attr.global_stock_color_zd_green));
        tvBuy.setTextColor(ThemeUtils.getThemeColor(getView().getContext(), R.attr.global_stock_color_zd_red));

        fundOutView = view.findViewById(R.id.fundOutTv);
        fundInView = view.findViewById(R.id.fundInTv);
        fundOutView.setTextColor(ThemeUtils.getThemeColor(getView().getContext(), R.attr.global_stock_color_zd_green));
        fundInView.setTextColor(ThemeUtils.getThemeColor(getView().getContext(), R.attr.global_stock_color_zd_red));

        inflowView = view.findViewById(R.id.inflowTv);

        histogramView = view.findViewById(R.id.histogramView);
    }

    @Override
    public final int layoutResource(LayoutMode layoutMode) {
        return R.layout.add_value_view;
    }

    @Override
    public final void onFundsFlow(double[] buyValues, double[] sellValues, double[] mainValues, double fundInAmount, double fundOutAmount) {
        List<Spacing> positiveDataItems = new ArrayList<>();
        List<Spacing> negativeDataItems = new ArrayList<>();
        for (int i = 0; i < 4; i++) {

            sellValueViews[i].setText(Amount.format(sellValues[i], 2));
            buyValueViews[i].setText(Amount.format(buyValues[i], 2));

            // Each rate is that tier's share of the whole array's sum. For example, sellValues
            // {10, 30, 60, 0} gives index 1 the text 30%.
            sellRateViews[i].setText(formatPercent(sellValues[i], sellValues));
            buyRateViews[i].setText(formatPercent(buyValues[i], buyValues));

            sellRateViews[i].setTextColor(addGreenColors[i]);
            buyRateViews[i].setTextColor(addRedColors[i]);
            // Buy tiers go into negativeItems in index order. Sell tiers go into positiveItems in
            // reverse through 3 - i, so at i = 0 sellValues[3] is added first.
            negativeDataItems.add(new Spacing((float) buyValues[i], addRedColors[i]));
            int index = 3 - i;
            positiveDataItems.add(new Spacing((float) sellValues[index], addGreenColors[index]));
        }

        pieView.positiveItems = positiveDataItems;
        pieView.negativeItems = negativeDataItems;
        pieView.invalidate();

        // Net inflow is inflow minus outflow. For example, 800 in and 1,000 out gives -200, which
        // is coloured green below.
        double fundIn = fundInAmount - fundOutAmount;
        // The net total sums every entry of both arrays. For example, buys summing 500 and sells
        // summing 300 show 200.
        totalView.setText(Amount.format(sumValues(buyValues) - sumValues(sellValues), 2));
        fundOutView.setText(Amount.format(fundOutAmount, 2));
        fundInView.setText(Amount.format(fundInAmount, 2));
        inflowView.setText(Amount.format(fundIn, 2));
        Context context = getView().getContext();
        // The sign test uses the float cast. A difference too small for a float, such as 1e-50,
        // becomes 0 and gets the flat colour. NaN fails both tests and is also flat.
        float inflow = (float) fundIn;
        if (inflow > 0)
            inflowView.setTextColor(ThemeUtils.getThemeColor(context, cn.com.ralvilix.global.R.attr.global_stock_color_zd_red));
        else if (inflow < 0)
            inflowView.setTextColor(ThemeUtils.getThemeColor(context, cn.com.ralvilix.global.R.attr.global_stock_color_zd_green));
        else
            inflowView.setTextColor(ThemeUtils.getThemeColor(context, cn.com.ralvilix.global.R.attr.global_stock_color_zd_flat));

        // This check runs after the text and pie have been updated. So malformed mainValues throws
        // while those views show the new data and the histogram keeps its old values.
        if (!HistogramView.hasData(mainValues)) {
            throw new RuntimeException("data format error");
        }
        histogramView.values = mainValues;
        histogramView.labels = unitNames;
        histogramView.postInvalidate();
    }

    /**
     * Returns value as a percentage of the sum of values, with at most two decimals in the default
     * locale's format. For example, 1 out of {1, 2} gives 33.33%. An empty array or a zero sum
     * gives 0%.
     */
    private static String formatPercent(double value, double[] values) {
        if (values.length == 0) {
            return "0%";
        }
        double totalValue = sumValues(values);
        if (totalValue == 0) {
            return "0%";
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(value * 100 / totalValue) + "%";
    }

    /**
     * A plain sum in array order. An empty array gives 0, and any NaN entry makes the result NaN.
     */
    private static double sumValues(double[] values) {
        double totalValue = 0;
        for (double value : values) {
            totalValue += value;
        }
        return totalValue;
    }
}
