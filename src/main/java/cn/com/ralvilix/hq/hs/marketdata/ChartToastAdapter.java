/*
 * Feeds a line chart of average gains over time and fills the tooltip row for a point. setData
 * keeps the RatioItem map and gives the base adapter one series built from each entry's upValue in
 * map order, so chart position i and dataMap.valueAt(i) describe the same point. bindViewHolder
 * reads that entry for the time and value text, while getPriceLabels, getColor and getLegendColor
 * draw on the inherited range fields and the colors array.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.LineDataAdapter;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartToastAdapter extends LineDataAdapter {
    private final Context context;
    /**
     * Entry shown by the most recent bind.
     */
    private RatioItem currentItem;
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    /**
     * Map from setData; its index order defines the chart positions.
     */
    private SimpleArrayMap<String, RatioItem> dataMap;
    /**
     * Always 3, set by the constructor, so the branch in bindViewHolder runs on every bind.
     */
    private final int chartType;
    /**
     * Series colors by index; getColor, getLegendColor and the tooltip dot read entries 0 to 2, so
     * the array must hold that many before the chart draws.
     */
    int[] colors;

    public ChartToastAdapter(Context context) {
        super();
        this.context = context;
        this.chartType = 3;
    }

    public final void setData(SimpleArrayMap<String, RatioItem> data) {
        // A null map is ignored and the previous data stays.
        if (data != null) {
            this.dataMap = data;
            // Two slots are allocated but only slot 0 is filled, giving a single series; slot 1
            // stays null.
            List[] items = (List[]) Array.newInstance(ArrayList.class, 2);
            items[0] = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                items[0].add(data.valueAt(i).upValue);
            }
            super.setData(items);
        }
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder holder, int position) {
        ChartToastViewHolder viewHolder = (ChartToastViewHolder) holder;
        if (chartType == 3) {
            // An empty or missing map, or a null entry at this position, falls through to the
            // no-data text and hides the first value block.
            if (dataMap != null && dataMap.size() > 0 && dataMap.valueAt(position) != null) {
                currentItem = dataMap.valueAt(position);
                // The last four characters of postStr are read as hour and minute: a postStr
                // ending in '0930' shows '09:30'. postStr needs at least four characters.
                String time = currentItem.postStr.substring(currentItem.postStr.length() - 4);
                viewHolder.timeView.setText(time.substring(0, 2) + ":" + time.substring(2));
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.point1View.getBackground();
                gradientDrawable.setColor(colors[0]);
                // Only the first block is used: its bottom title and value are hidden, and the top
                // text and color come from upValue.
                viewHolder.titleTop1View.setText("平均涨幅");
                viewHolder.valueTop1View.setText(currentItem.upValue + "%");
                viewHolder.valueTop1View.setTextColor(QuoteFormatter.getZdColor(context, currentItem.upValue.floatValue()));
                viewHolder.titleBottom1View.setVisibility(View.GONE);
                viewHolder.valueBottom1View.setVisibility(View.GONE);
                viewHolder.layout1.setVisibility(View.VISIBLE);
                return;
            }
            viewHolder.timeView.setText("无数据");
            viewHolder.layout1.setVisibility(View.GONE);
        }
    }

    @Override
    public final String[] getPriceLabels() {
        // Labels for the bottom, middle and top of the axis from the inherited minValue and
        // valueRange: with minValue -2 and valueRange 4 the values are -2, 0 and 2, each formatted
        // by Amount with 2 and suffixed with '%'.
        String[] values = new String[] {
                new Amount(minValue, 2).toString() + "%",
                new Amount(minValue + valueRange / 2.0F, 2).toString() + "%",
                new Amount(minValue + valueRange, 2).toString() + "%",
        };
        return values;
    }

    @Override
    public final int getColor(int row) {
        // Rows 0 to 2 map to the matching colors entry; any other row gives 0.
        switch (row) {
            case 0:
                return colors[0];
            case 1:
                return colors[1];
            case 2:
                return colors[2];
            default:
                return 0;
        }
    }

    @Override
    public final int getLegendColor(int series) {
        // Same mapping as getColor, applied to legend entries.
        switch (series) {
            case 0:
                return colors[0];
            case 1:
                return colors[1];
            case 2:
                return colors[2];
            default:
                return 0;
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hq_chart_toast_item, group, false);
        return new ChartToastViewHolder(view);
    }

    /**
     * Holds three value blocks, each with a dot, top and bottom titles and values; bindViewHolder
     * writes only the time and the first block.
     */
    public final class ChartToastViewHolder extends RecyclerChartAdapter.ViewHolder {

        TextView timeView;

        final View layout1;

        private final View layout2;

        private final View layout3;

        final View point1View;

        final TextView titleTop1View;

        final TextView titleBottom1View;

        final TextView valueTop1View;

        final TextView valueBottom1View;

        private final View point2View;

        private final TextView titleTop2View;

        private final TextView titleBottom2View;

        private final TextView valueTop2View;

        private final TextView valueBottom2View;

        private final View point3View;

        private final TextView titleTop3View;

        private final TextView titleBottom3View;

        private final TextView valueTop3View;

        private final TextView valueBottom3View;

        public ChartToastViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_time);

            layout1 = itemView.findViewById(R.id.ll1);
            layout2 = itemView.findViewById(R.id.ll2);
            layout3 = itemView.findViewById(R.id.ll3);

            point1View = itemView.findViewById(R.id.point1);
            titleTop1View = itemView.findViewById(R.id.title_top1);
            titleBottom1View = itemView.findViewById(R.id.title_bottom1);
            valueTop1View = itemView.findViewById(R.id.value_top1);
            valueBottom1View = itemView.findViewById(R.id.value_bottom1);

            point2View = itemView.findViewById(R.id.point2);
            titleTop2View = itemView.findViewById(R.id.title_top2);
            titleBottom2View = itemView.findViewById(R.id.title_bottom2);
            valueTop2View = itemView.findViewById(R.id.value_top2);
            valueBottom2View = itemView.findViewById(R.id.value_bottom2);

            point3View = itemView.findViewById(R.id.point3);
            titleTop3View = itemView.findViewById(R.id.title_top3);
            titleBottom3View = itemView.findViewById(R.id.title_bottom3);
            valueTop3View = itemView.findViewById(R.id.value_top3);
            valueBottom3View = itemView.findViewById(R.id.value_bottom3);
        }
    }
}
