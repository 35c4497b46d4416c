/*
 * Feeds a column chart of rise and fall ranges, plus the popup for a touched column. setData turns
 * each RankItem into a ColumnItem: its color comes from the sign of change, its name from desc and
 * its value from data. setData also keeps the list, so bindViewHolder can fill the popup for the
 * same position. A click on the popup opens the rise/fall stock list for that item's secKey.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public final class RiseFallColumnAdapter extends ColumnAdapter {

    /**
     * Same order as the column items built in setData, so a column's position indexes straight
     * into this list.
     */
    private ArrayList<RankItem> rankItems;
    private boolean hidden;

    public RiseFallColumnAdapter(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * list must be non-null, since it is iterated before being stored. The context is used only to
     * resolve theme colors.
     */
    public final void setData(ArrayList<RankItem> list, Context context) {
        List<ColumnItem> columnItems = new ArrayList<>();
        for (RankItem rankItem : list) {
            ColumnItem columnItem = new ColumnItem();
            columnItem.color = getColumnColor(context, rankItem.change);
            columnItem.name = rankItem.desc;
            columnItem.value = rankItem.data;
            columnItems.add(columnItem);
        }
        this.rankItems = list;
        setItems(columnItems);
    }

    /**
     * A positive change picks colors[0] when AppSettings.isRedForRise() is true and colors[2]
     * otherwise; a negative change takes the other one. Zero always takes colors[1].
     */
    private static int getColumnColor(Context context, int change) {
        // The theme attribute points to a color array resource, read again on every call. It needs
        // at least three entries, since indexes 0 to 2 are used.
        int[] colors = ThemeUtils.getColorArray(context,
                ThemeUtils.getAttrRes(context, R.attr.hq_market_data_zdColumn_color));
        if (change > 0) {
            if (AppSettings.isRedForRise()) {
                return colors[0];
            } else {
                return colors[2];
            }
        } else if (change < 0) {
            if (AppSettings.isRedForRise()) {
                return colors[2];
            } else {
                return colors[0];
            }
        } else {
            return colors[1];
        }
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RiseFallViewHolder) {
            RiseFallViewHolder holder = (RiseFallViewHolder) viewHolder;
            // Hidden charts hide every popup view and bind nothing.
            if (this.hidden) {
                viewHolder.itemView.setVisibility(View.GONE);
                return;
            }
            if (this.rankItems != null && this.rankItems.size() > position && this.rankItems.get(position) != null) {
                final Context context = viewHolder.itemView.getContext();
                final RankItem item = this.rankItems.get(position);
                if (item != null) {
                    ((GradientDrawable) holder.pointView.getBackground())
                            .setColor(QuoteFormatter.getZdColor(context, item.change));
                    // A zero change counts as a rise in this heading, while getColumnColor gives
                    // zero its own color.
                    holder.titleDescView.setText(item.change >= 0 ? "涨幅" : "跌幅");
                    if (item.desc != null) {
                        // The two limit labels are shown as they are; any other desc gets a
                        // percent sign, so desc "5" shows "5%".
                        if (item.desc.equals("涨停") || item.desc.equals("跌停")) {
                            holder.titleValueView.setText(item.desc);
                        } else {
                            holder.titleValueView.setText(item.desc + "%");
                        }
                    }
                    holder.titleValueView.setTextColor(QuoteFormatter.getZdColor(context, item.change));
                    String countDesc = "共 " + item.data + " 家";
                    SpannableStringBuilder ssb = new SpannableStringBuilder(countDesc);
                    int defaultColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(defaultColor);
                    // The span skips the two-character prefix and suffix and colors only the
                    // count. For "共 12 家" (length 6) it runs from 2 to 4, so only "12" takes the
                    // primary text color.
                    ssb.setSpan(foregroundColorSpan, 2, countDesc.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueView.setText(ssb);
                    // A new listener is set on each bind, replacing the one left from this view's
                    // previous position. item and context are final so the listener can capture
                    // them.
                    viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View view) {
                            MarketDataNavigator.openWithRange(context, "riseDownList", item.secKey);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.hq_hs_market_data_zd_scope_chart_view_item, viewGroup, false);
        return new RiseFallViewHolder(rowView);
    }

    /**
     * Popup row: a colored dot, the rise or fall heading, the range label and the stock-count
     * line.
     */
    public final class RiseFallViewHolder extends RecyclerChartAdapter.ViewHolder {

        TextView titleDescView, titleValueView, valueView;
        View pointView;

        public RiseFallViewHolder(View itemView) {
            super(itemView);
            titleDescView = (TextView) itemView.findViewById(R.id.titleDescTv);
            titleValueView = (TextView) itemView.findViewById(R.id.titleValueTv);
            valueView = (TextView) itemView.findViewById(R.id.valueTv);
            pointView = itemView.findViewById(R.id.pointView);
        }
    }
}
