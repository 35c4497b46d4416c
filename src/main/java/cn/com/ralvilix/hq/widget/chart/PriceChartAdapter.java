/*
 * Turns a map of RatioItem entries into two lines, upValue and downValue in map order, and formats
 * the popup text and price labels from them. setDataMap feeds LineDataAdapter.setData, whose
 * computed minValue and valueRange then drive getPriceLabels.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.store.Amount;

import java.util.ArrayList;
import java.util.List;

public final class PriceChartAdapter extends LineDataAdapter<PriceChartAdapter.PriceViewHolder> {

    SimpleArrayMap<String, RatioItem> dataMap;

    @Override
    public final void bindViewHolder(PriceViewHolder holder, int index) {
        TextView textView = holder.textView;
        if (dataMap != null && dataMap.size() > 0 && dataMap.valueAt(index) != null) {
            String disValue = dataMap.valueAt(index).postStr + "|"
                    + new Amount(dataMap.valueAt(index).upValue.floatValue(), 2).toString() +
                    "|"
                    + new Amount(dataMap.valueAt(index).downValue.floatValue(), 2).toString();
            textView.setText(disValue);
        } else {
            textView.setText("无数据");
        }

    }

    /**
     * A null map is ignored, so the previous data and lines stay.
     */
    public final void setDataMap(SimpleArrayMap<String, RatioItem> dataMap) {

        if (dataMap != null) {
            this.dataMap = dataMap;
            List<Float>[] res = new ArrayList[2];
            res[0] = new ArrayList<>();
            res[1] = new ArrayList<>();
            for (int i = 0; i < dataMap.size(); i++) {
                res[0].add(dataMap.valueAt(i).upValue);
                res[1].add(dataMap.valueAt(i).downValue);
            }
            super.setData(res);
        }
    }

    @Override
    public final String[] getPriceLabels() {
        return new String[]{new Amount(minValue, 2).toString(),
                new Amount(minValue + valueRange / 2f, 2).toString(),
                new Amount(minValue + valueRange, 2).toString()};
    }

    @Override
    public final int getColor(int lineIndex) {
        switch (lineIndex) {
            case 0:
                return Color.parseColor("#EA5B54");
            case 1:
                return Color.parseColor("#FEBF71");
            case 2:
                return Color.parseColor("#7ED072");
        }
        return 0;
    }

    @Override
    public final int getLegendColor(int lineIndex) {
        switch (lineIndex) {
            case 0:
                return Color.parseColor("#EA5B54");
            case 1:
                return Color.parseColor("#FEBF71");
            case 2:
                return Color.parseColor("#7ED072");
        }
        return 0;
    }

    public final class PriceViewHolder extends RecyclerChartAdapter.ViewHolder {
        TextView textView;

        public PriceViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    @Override
    public final PriceViewHolder createViewHolder(Context context, ViewGroup container) {
        // attachToRoot is false, so the view is returned without being attached to container.
        View view = LayoutInflater.from(context).inflate(R.layout.test_hq_chart_item, container,
                false);
        return new PriceViewHolder(view);
    }
}
