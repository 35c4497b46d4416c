/*
 * Drives a two-series line chart and the popup row shown for a touched point. setData turns a map
 * of RatioItem into an up series and a down series in map order, and bindViewHolder reads the same
 * map by position to fill the popup. The popup's labels and layout groups depend on the chart type
 * given to the constructor. getPriceLabels builds three axis labels from the base class's minValue
 * and valueRange. The palette from setColors is read by the series colors, the legend and the
 * popup dots.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class MarketChartAdapter extends LineDataAdapter {

    /**
     * Chart kind fixed at construction. bindViewHolder has cases for 1, 2, 4, 5, 6 and 7, and
     * getPriceLabels treats 1, 2 and 4 as counts and 5, 6 and 7 as percentages.
     */
    private final int type;
    private final Context context;
    /**
     * When true, createViewHolder returns null and bindViewHolder hides the item view, so no popup
     * appears.
     */
    private boolean hidden;

    /**
     * Dot backgrounds of the last bound popup. Each bind casts the current dot view's background
     * again before recoloring it.
     */
    private GradientDrawable topColorDrawable, bottomColorDrawable;
    /**
     * Palette from setColors. Indexes 0 and 1 color the two series and the popup dots, and
     * getColor and getLegendColor also read index 2. It must be set before any bind or color
     * lookup, and it needs three entries before those lookups run with 2.
     */
    private int[] colors;
    private androidx.collection.SimpleArrayMap<String, RatioItem> data;
    /**
     * Item for the position bound most recently, kept between binds.
     */
    private RatioItem current;
    /**
     * Pattern "0" prints counts with no fraction digits, rounding them; for example, 12.6 becomes
     * "13".
     */
    private DecimalFormat formatter = new DecimalFormat("0");

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder viewHolder, int position) {
        ChartItemViewHolder ctvh = (ChartItemViewHolder) viewHolder;
        // Hidden charts stop here, before the data or the palette is read.
        if (hidden) {
            ctvh.itemView.setVisibility(View.GONE);
            return;
        }
        // Position indexes the map in its own order, the same order setData used to build both
        // series.
        if (data != null && data.size() > 0 && data.valueAt(position) != null) {
            // Overwritten on every bind, so it refers to the item at the position bound last.
            current = data.valueAt(position);
            ctvh.group1View.setVisibility(View.VISIBLE);
            // The last four characters of postStr become the time label; for example, a postStr
            // ending in "1435" shows "14:35". postStr must have at least four characters.
            String time = current.postStr.substring(current.postStr.length() - 4);
            ctvh.timeView.setText(time.substring(0, 2) + ":" + time.substring(2));
            switch (type) {
                case 1: { // rising / falling counts
                    // The dot views' backgrounds are cast to GradientDrawable, so the layout must
                    // give point1, point2 and point3 a shape background.
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    // When valid is false, both counts show "--", so the popup reads "--家".
                    String up = current.valid ? formatter.format(current.upValue) : "--";
                    String down = current.valid ? formatter.format(current.downValue) : "--";
                    ctvh.titleTop1View.setText("上涨");
                    ctvh.valueTop1View.setText(String.format("%s家", up));

                    ctvh.titleBottom1View.setVisibility(View.GONE);
                    ctvh.valueBottom1View.setVisibility(View.GONE);

                    // Types 1 and 2 make group 2 visible and leave group 3 unchanged; types 4 to 7
                    // use group 3 instead.
                    ctvh.group2View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point2View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop2View.setText("下跌");
                    ctvh.valueTop2View.setText(String.format("%s家", down));

                    ctvh.titleBottom2View.setVisibility(View.GONE);
                    ctvh.valueBottom2View.setVisibility(View.GONE);
                    break;
                }
                // Same layout as type 1: group 2 carries the second value and both bottom rows are
                // hidden. Only the titles differ.
                case 2: { // limit-up / limit-down counts
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    String up = current.valid ? formatter.format(current.upValue) : "--";
                    String down = current.valid ? formatter.format(current.downValue) : "--";
                    ctvh.titleTop1View.setText("涨停");
                    ctvh.valueTop1View.setText(String.format("%s家", up));

                    ctvh.titleBottom1View.setVisibility(View.GONE);
                    ctvh.valueBottom1View.setVisibility(View.GONE);

                    ctvh.group2View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point2View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop2View.setText("跌停");
                    ctvh.valueTop2View.setText(String.format("%s家", down));

                    ctvh.titleBottom2View.setVisibility(View.GONE);
                    ctvh.valueBottom2View.setVisibility(View.GONE);
                    break;
                }

                // Type 4 uses groups 1 and 3 and keeps their bottom rows, which show upRate and
                // downRate followed by a percent sign.
                case 4: { // sealed / broken limit boards
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    ctvh.titleTop1View.setText("一字板");
                    ctvh.valueTop1View.setText(current.valid ? formatter.format(current.upValue) : "--家");

                    ctvh.titleBottom1View.setText("封板率");
                    ctvh.valueBottom1View.setText(current.valid ? current.upRate + "%" : "--");

                    ctvh.group3View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point3View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop3View.setText("炸板");
                    ctvh.valueTop3View.setText(current.valid ? formatter.format(current.downValue) : "--家");

                    ctvh.titleBottom3View.setText("炸板率");
                    ctvh.valueBottom3View.setText(current.valid ? current.downRate + "%" : "--");
                    break;
                }
                // Types 5, 6 and 7 share one layout: percentage averages in groups 1 and 3, each
                // value colored by QuoteFormatter.getZdColor from that value. Bottom rows are
                // hidden.
                case 5: { // high / low volatility average change
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    ctvh.titleTop1View.setText("高波动平均涨幅");
                    ctvh.valueTop1View.setText(current.valid ? current.upValue + "%" : "--");
                    // The color is computed from upValue even when valid is false, so upValue must
                    // be non-null here. The same holds for downValue below.
                    ctvh.valueTop1View.setTextColor(QuoteFormatter.getZdColor(context, current.upValue.floatValue()));

                    ctvh.titleBottom1View.setVisibility(View.GONE);
                    ctvh.valueBottom1View.setVisibility(View.GONE);

                    ctvh.group3View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point3View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop3View.setText("低波动平均涨幅");
                    ctvh.valueTop3View.setText(current.valid ? current.downValue + "%" : "--");
                    ctvh.valueTop3View.setTextColor(QuoteFormatter.getZdColor(context, current.downValue.floatValue()));

                    ctvh.titleBottom3View.setVisibility(View.GONE);
                    ctvh.valueBottom3View.setVisibility(View.GONE);
                    break;
                }
                case 6: { // high / low turnover rate average change
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    ctvh.titleTop1View.setText("高换手率平均涨幅");
                    ctvh.valueTop1View.setText(current.valid ? current.upValue + "%" : "--");
                    ctvh.valueTop1View.setTextColor(QuoteFormatter.getZdColor(context, current.upValue.floatValue()));

                    ctvh.titleBottom1View.setVisibility(View.GONE);
                    ctvh.valueBottom1View.setVisibility(View.GONE);

                    ctvh.group3View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point3View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop3View.setText("低换手率平均涨幅");
                    ctvh.valueTop3View.setText(current.valid ? current.downValue + "%" : "--");
                    ctvh.valueTop3View.setTextColor(QuoteFormatter.getZdColor(context, current.downValue.floatValue()));

                    ctvh.titleBottom3View.setVisibility(View.GONE);
                    ctvh.valueBottom3View.setVisibility(View.GONE);
                    break;
                }
                case 7: { // high / low share price average change
                    topColorDrawable = (GradientDrawable) ctvh.point1View.getBackground();
                    topColorDrawable.setColor(colors[0]);
                    ctvh.titleTop1View.setText("高股价平均涨幅");
                    ctvh.valueTop1View.setText(current.valid ? current.upValue + "%" : "--");
                    ctvh.valueTop1View.setTextColor(QuoteFormatter.getZdColor(context, current.upValue.floatValue()));

                    ctvh.titleBottom1View.setVisibility(View.GONE);
                    ctvh.valueBottom1View.setVisibility(View.GONE);

                    ctvh.group3View.setVisibility(View.VISIBLE);
                    bottomColorDrawable = (GradientDrawable) ctvh.point3View.getBackground();
                    bottomColorDrawable.setColor(colors[1]);
                    ctvh.titleTop3View.setText("低股价平均涨幅");
                    ctvh.valueTop3View.setText(current.valid ? current.downValue + "%" : "--");
                    ctvh.valueTop3View.setTextColor(QuoteFormatter.getZdColor(context, current.downValue.floatValue()));

                    ctvh.titleBottom3View.setVisibility(View.GONE);
                    ctvh.valueBottom3View.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            // With no data, or a null item at this position, only the time line stays visible,
            // showing the no-data text, and all three groups are hidden.
            ctvh.timeView.setText("无数据");
            ctvh.group1View.setVisibility(View.GONE);
            ctvh.group2View.setVisibility(View.GONE);
            ctvh.group3View.setVisibility(View.GONE);
        }
    }

    /**
     * Shorthand for a visible chart, with hidden set to false.
     */
    public MarketChartAdapter(Context context, int type) {
        this(context, type, false);
    }

    public MarketChartAdapter(Context context, int type, boolean hidden) {
        this.context = context;
        this.type = type;
        this.hidden = hidden;
    }

    /**
     * A null argument is ignored, and the previous map and series stay. Every value in the map
     * must be non-null, because upValue and downValue are read without checks. Series 0 holds
     * upValue and series 1 holds downValue, matching palette indexes 0 and 1 in getColor. The map
     * itself is kept, so later binds read the same entries in the same order.
     */
    public final void setData(androidx.collection.SimpleArrayMap<String, RatioItem> data) {
        if (data != null) {
            this.data = data;
            List<Float> upList = new ArrayList<>();
            List<Float> downList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                upList.add(data.valueAt(i).upValue);
                downList.add(data.valueAt(i).downValue);
            }
            // Array.newInstance builds the generic array, because Java does not allow new
            // List<Float>[2]. The unchecked cast gives the type the base setData takes.
            List<Float>[] dataset = (List<Float>[]) Array.newInstance(ArrayList.class, 2);
            dataset[0] = upList;
            dataset[1] = downList;
            super.setData(dataset);
        }

    }

    @Override
    public final String[] getPriceLabels() {
        // Labels for the bottom, the middle and the top of the value range. Types not listed leave
        // all three null.
        String[] strings = new String[3];
        switch (type) {
            case 1:
            case 2:
            case 4: {
                // Count types truncate to int; for example, minValue 10 and valueRange 45 give
                // "10", "32" and "55".
                strings[0] = String.valueOf((int) minValue);
                strings[1] = String.valueOf((int) (minValue + valueRange / 2.0F));
                strings[2] = String.valueOf((int) (minValue + valueRange));
                break;
            }
            case 5:
            case 6:
            case 7: {
                // Percentage types format each value through Amount with 2 as its second argument,
                // then append "%".
                strings[0] = new Amount(minValue, 2).toString() + "%";
                strings[1] = new Amount(minValue + valueRange / 2.0F, 2).toString() + "%";
                strings[2] = new Amount(minValue + valueRange, 2).toString() + "%";
                break;
            }
        }
        return strings;
    }

    public final void setColors(int[] colors) {
        this.colors = colors;
        // The chart is notified after the palette is replaced.
        notifyChartChanged();
    }

    @Override
    public final int getColor(int type) {
        // Series index 0, 1 or 2 maps straight to the palette entry with that index; any other
        // index returns 0.
        switch (type) {
            case 0: {
                return colors[0];
            }
            case 1: {
                return colors[1];
            }
            case 2: {
                return colors[2];
            }
            default:
                return 0;
        }
    }

    @Override
    public final int getLegendColor(int type) {
        // Same mapping as getColor, applied to legend entries.
        switch (type) {
            case 0: {
                return colors[0];
            }
            case 1: {
                return colors[1];
            }
            case 2: {
                return colors[2];
            }
            default:
                return 0;
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        // Hidden charts get no popup holder; null is returned instead of inflating the row.
        if (hidden) {
            return null;
        } else {
            View rowView = LayoutInflater.from(context).inflate(R.layout.hq_chart_toast_item, viewGroup, false);
            return new ChartItemViewHolder(rowView);
        }
    }

    /**
     * Holds the popup's time line and three groups, each with a colored dot, a top title and
     * value, and a bottom title and value. bindViewHolder shows or hides groups and rows according
     * to the chart type.
     */
    public final class ChartItemViewHolder extends RecyclerChartAdapter.ViewHolder {
        final View group1View;
        final View group2View;
        final View group3View;
        final View point1View;
        final TextView titleTop1View;
        final TextView titleBottom1View;
        final TextView valueTop1View;
        final TextView valueBottom1View;
        final View point2View;
        final TextView titleTop2View;
        final TextView titleBottom2View;
        final TextView valueTop2View;
        final TextView valueBottom2View;
        final View point3View;
        final TextView titleTop3View;
        final TextView titleBottom3View;
        final TextView valueTop3View;
        final TextView valueBottom3View;
        TextView timeView;

        public ChartItemViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.item_time);
            group1View = itemView.findViewById(R.id.ll1);
            group2View = itemView.findViewById(R.id.ll2);
            group3View = itemView.findViewById(R.id.ll3);
            point1View = itemView.findViewById(R.id.point1);
            titleTop1View = (TextView) itemView.findViewById(R.id.title_top1);
            titleBottom1View = (TextView) itemView.findViewById(R.id.title_bottom1);
            valueTop1View = (TextView) itemView.findViewById(R.id.value_top1);
            valueBottom1View = (TextView) itemView.findViewById(R.id.value_bottom1);
            point2View = itemView.findViewById(R.id.point2);
            titleTop2View = (TextView) itemView.findViewById(R.id.title_top2);
            titleBottom2View = (TextView) itemView.findViewById(R.id.title_bottom2);
            valueTop2View = (TextView) itemView.findViewById(R.id.value_top2);
            valueBottom2View = (TextView) itemView.findViewById(R.id.value_bottom2);
            point3View = itemView.findViewById(R.id.point3);
            titleTop3View = (TextView) itemView.findViewById(R.id.title_top3);
            titleBottom3View = (TextView) itemView.findViewById(R.id.title_bottom3);
            valueTop3View = (TextView) itemView.findViewById(R.id.value_top3);
            valueBottom3View = (TextView) itemView.findViewById(R.id.value_bottom3);
        }
    }
}
