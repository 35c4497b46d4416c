/*
 * A floor that draws one capital distribution as a column chart. floorType picks the distribution:
 * 0 and any unknown value give "hqgb_szfb", 1 gives "hqgb_rjcgfb" and 2 gives "hqgb_gdrsfb". That
 * key feeds the loader, and the same floorType sets the chart's title and unit. onCreate wires the
 * loader's items into the chart adapter. start, stop and refresh load, cancel and reload the data.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 股东人数、人均持股、市值分布
 */
public class HqHsCapitalDistributeFragment extends BaseFloorFragment {
    /**
     * Created in onCreate, so start, stop and refresh check it for null in case they run earlier.
     */
    private MarketDataViewModel chartLoader;
    private CapitalChartAdapter chartAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_capital_distribute_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chartLoader = new MarketDataViewModel();
        chartAdapter = new CapitalChartAdapter();

        chartLoader.itemsLiveData.observe(this, new Observer<ArrayList<RankItem>>() {
            @Override
            public final void onChanged(ArrayList<RankItem> rankItems) {
                // A null or empty result is ignored, and the chart keeps its previous columns.
                if (rankItems != null && rankItems.size() > 0) {
                    // The column colour is read from the theme on each update and given to both
                    // the adapter and every column.
                    int color = ThemeUtils.getThemeColor(getContext(), R.attr.hq_hs_columnView_columnColor);
                    chartAdapter.color = color;
                    // The raw rank items are kept on the adapter beside the columns derived from
                    // them.
                    chartAdapter.items2 = rankItems;
                    List<ColumnItem> columnItems = new ArrayList<>();
                    ColumnItem item;
                    for (RankItem rankItem : rankItems) {
                        item = new ColumnItem();
                        item.color = color;
                        item.name = rankItem.desc;
                        // Each rank item becomes one column: desc is the label and data the
                        // height, so three items give three columns of the same colour.
                        item.value = rankItem.data;
                        columnItems.add(item);
                    }
                    chartAdapter.setItems(columnItems);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView titleUnitTv = view.findViewById(R.id.titleUnitTv);
        HqColumnChartView hqColumnChartView = view.findViewById(R.id.hqColumnChartView);
        // The adapter's funcKey is the same key that start passes to the loader.
        chartAdapter.funcKey = getRangeKey();
        hqColumnChartView.setAdapter(chartAdapter);

        String title;
        // For example, floorType 1 gives the title "人均持股分布" and the unit "(万股)"; an unknown type
        // gets the same text as type 0.
        switch (floorType) {
            case 0:
                title = "市值分布";
                break;
            case 1:
                title = "人均持股分布";
                break;
            case 2:
                title = "股东人数分布";
                break;
            default:
                title = "市值分布";
                break;
        }
        titleTv.setText(title);

        String unit;
        switch (floorType) {
            case 0:
                unit = "(亿元)";
                break;
            case 1:
                unit = "(万股)";
                break;
            case 2:
                unit = "(万人)";
                break;
            default:
                unit = "(亿元)";
                break;
        }
        titleUnitTv.setText(unit);

        // 20dp is converted to pixels for the current density.
        int dp20 = (int) ThemeUtils.dpToPx(getContext(), 20);
        // Only type 2 keeps the chart's own line width; all other types use 20dp.
        if (floorType != 2) {
            hqColumnChartView.setLineWidth(dp20);
        }
    }

    private String getRangeKey() {
        switch (floorType) {
            // default shares case 0, so any unknown floorType loads the "hqgb_szfb" data.
            case 0:
            default:
                return "hqgb_szfb";
            case 1:
                return "hqgb_rjcgfb";
            case 2:
                return "hqgb_gdrsfb";
        }
    }

    @Override
    public final void start() {
        super.start();
        if (chartLoader != null) {
            chartLoader.load(getRangeKey());
        }
    }

    @Override
    public final void stop() {
        super.stop();
        if (chartLoader != null) {
            // Cancels the loader's pending request so that no result arrives while the floor is
            // stopped.
            chartLoader.loader.cancel();
        }
    }

    @Override
    public final void refresh() {
        if (chartLoader != null) {
            String rangeKey = getRangeKey();
            // Unlike start, refresh clears the loader's cached items before it loads the same key
            // again.
            chartLoader.items = null;
            chartLoader.load(rangeKey);
        }
    }
}
