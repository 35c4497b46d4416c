/*
 * Shows how stocks are distributed by change, as a row of labelled counts and a column chart, both
 * fed by ScopeViewModel. onCreate creates the view model and column adapter and observes two
 * LiveData streams: the field map fills the fluctuation view, and the list fills the chart.
 * onViewCreated attaches the chart to the adapter, loads the palette the map observer reads, and
 * wires the ranking button. start and refresh run the view model's query, and stop cancels it.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.CellData;
import cn.com.ralvilix.hq.widget.MarketFluctuationView;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌分布
 */

public class HqHsMarketDataZDScopeFragment extends BaseFloorFragment {
    private ScopeViewModel viewModel;
    private MarketFluctuationView fluctuationView;
    /**
     * Set in onViewCreated; until then the map observer gives every cell a value color of 0.
     */
    private int[] colors;
    private RiseFallColumnAdapter columnAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ScopeViewModel();
        columnAdapter = new RiseFallColumnAdapter(false);
        // Each emission replaces all cells. The view is cleared first and refilled only when at
        // least one non-null FieldInfo exists, so an array holding only nulls leaves it empty.
        viewModel.sparseMapLiveData.observe(this, sparseArray -> {
            if (sparseArray!=null){
                List<CellData> list = new ArrayList<>();
                if (fluctuationView!=null)fluctuationView.removeAll();
                int grayColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary);
                int[] trendColors = this.colors;
                for (int i=0,size = sparseArray.size(); i<size; ++i){
                    CellData data = new CellData();
                    FieldInfo fieldInfo = sparseArray.valueAt(i);
                    if (fieldInfo!=null){
                        data.name = fieldInfo.desc;
                        // The value must be an integer string; text such as "12.5" makes
                        // Integer.parseInt throw NumberFormatException.
                        data.value = Integer.parseInt(fieldInfo.value.toString());
                        String key = fieldInfo.key;
                        int valueColor = 0;
                        // Palette index by key: "zt" takes 3, "sz" 2, "xd" 1 and any other key 0;
                        // with fewer than four colors the value color stays 0. The key must be
                        // non-null, since a switch on a null String throws NullPointerException.
                        if (trendColors!=null && trendColors.length>=4){
                            switch (key){
                                case "zt" : valueColor = trendColors[3];break;
                                case "sz" : valueColor = trendColors[2];break;
                                case "xd" : valueColor = trendColors[1];break;
                                default: valueColor = trendColors[0]; break;
                            }
                        }
                        data.valueColor = valueColor;
                        data.nameColor = grayColor;
                        // colorIndex receives the same color int as the value, not a position in
                        // the palette.
                        data.colorIndex = data.valueColor;

                        list.add(data);
                    }
                }
                if (fluctuationView!=null && list.size()>0) fluctuationView.setFluctuationItems(list);
            }
        });
        viewModel.listLiveData.observe(this, zdScostStocks -> {
            // Null or empty lists are ignored, so the chart keeps its previous data.
            if (zdScostStocks!=null && zdScostStocks.size()>0){
                columnAdapter.setData(zdScostStocks, getContext());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_zd_scope_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.title);
        TextView titleBtn = view.findViewById(R.id.titleBtn);
        fluctuationView = view.findViewById(R.id.marketFluctuationView);
        colors = TrendColors.getZdCountColors(getContext());
        HqColumnChartView chartView = view.findViewById(R.id.hqChartView);
        chartView.setAdapter(columnAdapter);
        titleView.setText("涨跌分布");
        titleBtn.setText("涨跌幅排行榜");
        titleBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Opens the ranking list on the ZHD field in descending order.
                RankNavigator.openRankList(getContext(), QuoteField.ZHD, SortDirection.DESCEND);
            }
        });
    }

    @Override
    public final void start() {
        super.start();
        if (viewModel!=null){
            viewModel.startQuery();
        }
    }

    @Override
    public final void stop() {
        super.stop();
        if(viewModel!=null){
            viewModel.query.cancel();
        }
    }

    /**
     * Unlike start, this skips the superclass call and only reruns the query.
     */
    @Override
    public final void refresh() {
        if (viewModel!=null){
            viewModel.startQuery();
        }
    }
}
