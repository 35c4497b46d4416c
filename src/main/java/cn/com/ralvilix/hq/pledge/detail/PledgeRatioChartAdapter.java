/*
 * Chart adapter for the pledge-ratio line. setData parses each item's ratio into one float series,
 * computes a rounded maximum for the value axis, and builds three value labels and the first and
 * last date labels. The chart reads all of these back through the getters. The same list backs the
 * popup rows bound in bindViewHolder, which show one point's date and ratio.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeRatioItem;
import cn.com.ralvilix.hq.widget.chart.LineDataAdapter;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class PledgeRatioChartAdapter extends LineDataAdapter {
    /**
     * Package-private so the fragment can set it; it colours both the line and the marker dot in
     * the popup.
     */
    int lineColor;
    private ArrayList<PledgeRatioItem> ratioItems;
    private String[] dateLabels;
    private String[] valueLabels;
    /**
     * Reset at the start of each non-empty setData call, so each set computes its own maximum.
     */
    private float maxValue2 = 0F;

    /**
     * A null or empty list is ignored, so the chart keeps whatever data it had before.
     */
    public final void setData(final ArrayList<PledgeRatioItem> data) {
        if (data != null && data.size() > 0) {
            ratioItems = data;
            maxValue2 = 0F;
            // One series goes in the first slot of a two-slot array; the second slot is left null.
            final ArrayList[] tmpList = new ArrayList[2];
            tmpList[0] = new ArrayList();
            for (int i = 0; i < data.size(); i++) {
                // Float.valueOf throws NumberFormatException if a ratio is not numeric.
                final float temp = Float.valueOf(data.get(i).ratio);
                if (temp > maxValue2) {
                    maxValue2 = temp;
                }
                tmpList[0].add(temp);
            }
            // The maximum is rounded to two decimals. If it times 100 is not an even whole number
            // in float arithmetic, 0.01 is added, so that the midpoint label also has two
            // decimals. Example: a maximum of 0.25 gives 25, which is odd, so it becomes 0.26 and
            // the labels read "0%", "0.13%", "0.26%".
            maxValue2 = Math.round(maxValue2 * 100F) / 100F;
            if (maxValue2 * 100F % 2 != 0) {
                maxValue2 = (float) (maxValue2 + 0.01);
            }
            // Ratios that are all zero or negative leave the maximum at 0. It becomes 0.02 so the
            // value range is not zero, and the labels read "0%", "0.01%", "0.02%".
            if (maxValue2 == 0) {
                maxValue2 = 0F;
                maxValue2 += 0.02;
            }
            valueLabels = new String[]{
                    "0%",
                    new DecimalFormat("#0.00").format(maxValue2 / 2F)+ "%",
                    new DecimalFormat("#0.00").format(maxValue2) + "%"};
            // Only the first and last dates are labelled on the time axis.
            dateLabels = new String[]{formatDate(data.get(0).date), formatDate(data.get(data.size() - 1).date)};
            super.setData(tmpList);
        }
    }

    @Override
    public final float getMinValue() {
        return 0F;
    }

    @Override
    public final float getValueRange() {
        return maxValue2;
    }

    @Override
    public final String[] getPriceLabels() {
        return valueLabels;
    }

    @Override
    public final int getPointCount() {
        if (ratioItems != null && ratioItems.size() > 0) {
            // Returns the last index, not the count. With 10 items it returns 9; with no data it
            // falls back to the base class.
            return this.ratioItems.size() - 1;
        }
        return super.getPointCount();
    }

    @Override
    public final String[] getTimeLabels() {
        return dateLabels;
    }

    @Override
    public final int getColor(int index) {
        return lineColor;
    }

    @Override
    public final int getLegendColor(int index) {
        return 0;
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder holder, int position) {
        final ChartItemHolder chartItemHolder = (ChartItemHolder) holder;
        // With no data, the row shows a "no data" placeholder and its time container is hidden.
        if (ratioItems == null || ratioItems.size() <= 0 || ratioItems.get(position) == null) {
            chartItemHolder.timeView.setText("无数据");
            chartItemHolder.timeContainer.setVisibility(View.GONE);
        } else {
            chartItemHolder.timeView.setText(formatDate(ratioItems.get(position).date));
            // The cast needs the point view's background to be a GradientDrawable; tinting it
            // matches the marker to the line.
            final GradientDrawable gd = (GradientDrawable) chartItemHolder.pointView.getBackground();
            gd.setColor(lineColor);
            // The top row carries the fixed title for the equity pledge ratio; the bottom title
            // and value are hidden because there is only one series.
            chartItemHolder.titleTop.setText("股权质押比");
            chartItemHolder.valueTop.setText(String.format("%s%%", ratioItems.get(position).ratio));
            chartItemHolder.titleBottom.setVisibility(View.GONE);
            chartItemHolder.valueBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.hq_hs_pledge_detail_ratio_chart_toast_item, parent, false);
        return new ChartItemHolder(view);
    }

    public final class ChartItemHolder extends RecyclerChartAdapter.ViewHolder {
        TextView timeView;
        View timeContainer;
        View pointView;
        TextView titleTop;
        TextView titleBottom;
        TextView valueTop;
        TextView valueBottom;

        public ChartItemHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_time);
            timeContainer = itemView.findViewById(R.id.ll1);
            pointView = itemView.findViewById(R.id.point);
            titleTop = itemView.findViewById(R.id.title_top);
            titleBottom = itemView.findViewById(R.id.title_bottom);
            valueTop = itemView.findViewById(R.id.value_top);
            valueBottom = itemView.findViewById(R.id.value_bottom);
        }
    }

    /**
     * An eight-character date gets dashes after its fourth and sixth characters. The dash at index
     * 6 goes in first so that index 4 is not shifted: "12345678" becomes "1234-56-78". Other
     * lengths are returned unchanged, and a null input throws.
     */
    private static String formatDate(final String dateStr) {
        StringBuilder sb;
        if (dateStr.length() == 8) {
            sb = new StringBuilder(dateStr);
            sb.insert(6, "-");
            sb.insert(4, "-");
            return sb.toString();
        } else {
            return dateStr;
        }
    }
}
