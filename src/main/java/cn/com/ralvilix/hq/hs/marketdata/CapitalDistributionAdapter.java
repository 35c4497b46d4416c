/*
 * Draws a column chart of rank buckets and fills the tooltip row for a column. setChartData turns
 * each RankItem into a ColumnItem and keeps the source list, so bindViewHolder can look up the
 * same position for labels and counts. The type passed with the data (1, 2 or 3) picks the title,
 * the unit suffix and the list key that a tap on the row sends to MarketDataNavigator.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;
import cn.com.ralvilix.hq.widget.chart.column.ColumnAdapter;
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

final class CapitalDistributionAdapter extends ColumnAdapter {
    /**
     * value and funcType are written on every bind and read afterwards: value for the span built
     * right after the switch, funcType by the click listener when the row is tapped, so it holds
     * the key set by the latest bind.
     */
    private String value;
    private String funcType;
    /**
     * Source rows in the same order as the column items, indexed by chart position in
     * bindViewHolder; null until setChartData runs.
     */
    private ArrayList<RankItem> items3;
    /**
     * Selects labels and list key in bindViewHolder; only 1, 2 and 3 are handled there.
     */
    private int type;

    public final void setChartData(Context context, ArrayList<RankItem> items, int type) {
        List<ColumnItem> items2 = new ArrayList<ColumnItem>();
        // The color is read once per call and shared by every column.
        final int color = ThemeUtils.getAttrColor(context, R.attr.hq_hs_columnView_columnColor);
        for (RankItem item : items) {
            ColumnItem item2 = new ColumnItem();
            item2.color = color;
            item2.name = item.desc;
            item2.value = item.data;
            items2.add(item2);
        }
        // items3 and type are stored before setItems, so the rank rows and label type already
        // match the new columns by the time the base adapter receives them.
        this.items3 = items;
        this.type = type;
        setItems(items2);
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder holder, int position) {
        if (holder instanceof CapitalViewHolder) {
            CapitalViewHolder holder1 = (CapitalViewHolder) holder;
            // Positions beyond the stored rank list, and null rows, are left unbound.
            if (items3 != null && items3.size() > (position) && items3.get(position) != null) {
                final Context context = holder.itemView.getContext();
                final RankItem item = items3.get(position);
                if (item != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) holder1.pointView.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#6C9FF4"));
                    // Each case sets the title, appends the unit ('%' or '元') to the bucket desc,
                    // colors it by item.change, and builds the count text '共 N 家' around
                    // item.data.
                    switch (type) {
                        case 1:
                            holder1.titleDescView.setText("振幅");
                            holder1.titleValueView.setText(item.desc + "%");
                            holder1.titleValueView.setTextColor(QuoteFormatter.getZdColor(context, item.change));
                            value = "共 " + item.data + " 家";
                            funcType = "zhenfuDistrList";
                            break;
                        case 2:
                            holder1.titleDescView.setText("换手率");
                            holder1.titleValueView.setText(item.desc + "%");
                            holder1.titleValueView.setTextColor(QuoteFormatter.getZdColor(context, item.change));
                            value = "共 " + item.data + " 家";
                            funcType = "hslDistrList";
                            break;
                        case 3:
                            holder1.titleDescView.setText("股价");
                            holder1.titleValueView.setText(item.desc + "元");
                            holder1.titleValueView.setTextColor(QuoteFormatter.getZdColor(context, item.change));
                            value = "共 " + item.data + " 家";
                            funcType = "stockPriceDistrList";
                            break;
                    }
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(value);
                    final int color1 = ThemeUtils.getAttrColor(context, R.attr.hq_hs_achievement_stat_line_view2_color);
                    // The span skips the two-character prefix '共 ' and suffix ' 家' so only the
                    // number is colored: for data 35 the text '共 35 家' has length 6 and the span
                    // covers indexes 2 to 4, the digits '35'.
                    spannableString.setSpan(new ForegroundColorSpan(color1), 2, value.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder1.valueView.setText(spannableString);

                    holder.itemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            // item.secKey goes in as the default range; openWithRange leaves it
                            // out when it is null or empty.
                            MarketDataNavigator.openWithRange(context, funcType, item.secKey);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hq_hs_capital_chart_view_item, group, false);
        return new CapitalViewHolder(view);
    }

    final class CapitalViewHolder extends RecyclerChartAdapter.ViewHolder {
        TextView valueView;
        View pointView;
        TextView titleDescView;
        TextView titleValueView;

        public CapitalViewHolder(View itemView) {
            super(itemView);
            titleDescView = itemView.findViewById(R.id.titleDescTv);
            titleValueView = itemView.findViewById(R.id.titleValueTv);
            valueView = itemView.findViewById(R.id.valueTv);
            pointView = itemView.findViewById(R.id.pointView);
        }
    }
}
