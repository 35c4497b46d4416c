/*
 * Binds the rows of a column chart of market data distribution buckets and opens a detail screen
 * when a row is tapped. Each row takes its bucket from items2 by position, its marker fill from
 * color, and its label, unit and target screen from funcKey. These three fields are the shared
 * state; bindViewHolder reads them at bind time, and getFuncType reads funcKey again at click
 * time. A null or empty funcKey still renders as market value but turns the click into a no-op.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;
import cn.com.ralvilix.hq.widget.chart.column.ColumnAdapter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

final class CapitalChartAdapter extends ColumnAdapter {
    /**
     * Chart rows indexed by bind position; desc is the bucket's value shown in the title, data is
     * the stock count, and secKey is passed on as the default range when the row is tapped.
     */
    ArrayList<RankItem> items2;
    /**
     * Fill colour applied to every row's point marker.
     */
    int color;
    /**
     * Selects the title label, the unit suffix and the funcType sent to the detail screen; the
     * same three keys are matched in all three places.
     */
    String funcKey;

    final class ChartItemViewHolder extends RecyclerChartAdapter.ViewHolder {
        TextView titleDescView;
        TextView titleValueView;
        TextView valueView;
        View pointView;

        public ChartItemViewHolder(View itemView) {
            super(itemView);
            this.titleDescView = itemView.findViewById(R.id.titleDescTv);
            this.titleValueView = itemView.findViewById(R.id.titleValueTv);
            this.valueView = itemView.findViewById(R.id.valueTv);
            this.pointView = itemView.findViewById(R.id.pointView);
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.hq_hs_capital_chart_view_item, parent, false);
        return new ChartItemViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder holder, int position) {
        // Rows whose holder is of another type, or whose position is out of range or holds null,
        // are left exactly as they were.
        if (!(holder instanceof ChartItemViewHolder)) {
            return;
        }
        ChartItemViewHolder itemViewHolder = (ChartItemViewHolder) holder;
        if (this.items2 == null || this.items2.size() <= position || this.items2.get(position) == null) {
            return;
        }

        final Context context = holder.itemView.getContext();
        // The point view's background must be a GradientDrawable, because it is cast and
        // recoloured right after this.
        final RankItem item = items2.get(position);
        if (item == null) {
            return;
        }
        ((GradientDrawable) itemViewHolder.pointView.getBackground()).setColor(color);

        String text;
        // Null is mapped to "" so the string switch cannot throw, and empty or unknown keys fall
        // back to the market value label.
        switch (funcKey == null ? "" : funcKey) {
            case "hqgb_szfb":
                text = "市值";
                break;
            case "hqgb_gdrsfb":
                text = "股东人数";
                break;
            case "hqgb_rjcgfb":
                text = "人均持股";
                break;
            default:
                text = "市值";
                break;
        }

        itemViewHolder.titleDescView.setText(text);
        // The unit follows the same key mapping as the label: empty or unknown keys give 亿元,
        // hqgb_gdrsfb gives 万人, and hqgb_rjcgfb gives 万股.
        itemViewHolder.titleValueView.setText(item.desc + (TextUtils.isEmpty(funcKey) ? "亿元" : "hqgb_gdrsfb".equals(funcKey) ? "万人" : "hqgb_rjcgfb".equals(funcKey) ? "万股" : "亿元"));
        text = "共 " + item.data + " 家";
        // The span offsets assume the two-character prefix "共 " and suffix " 家"; for data 15 the
        // text "共 15 家" has 7 characters, so the span runs from 2 to 5 and covers "15".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Highlight only the count between the leading and trailing words
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeUtils.getColor(context, R.attr.hq_hs_achievement_stat_line_view2_color)), 2, text.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemViewHolder.valueView.setText(spannableStringBuilder);

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // With no key there is no screen to open; this check also guarantees that
                // getFuncType never switches on null.
                if (TextUtils.isEmpty(funcKey)) {
                    return;
                }
                String funcType = getFuncType();
                String defaultRange = item.secKey;
                Intent intent = new Intent(context, HqHsCapitalActivity.class);
                intent.putExtra("funcType", funcType);
                // The args bundle is attached only when the row carries a non-empty secKey, so the
                // activity may receive funcType alone.
                if (defaultRange != null && defaultRange.length() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("defaultRange", defaultRange);
                    intent.putExtra("args", bundle);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Called only after the empty check in the click handler; a string switch on null would throw
     * NullPointerException.
     */
    private String getFuncType() {
        switch (funcKey) {
            case "hqgb_szfb":
                return "stockValueDistributeList";
            case "hqgb_gdrsfb":
                return "holderNumDistributeList";
            case "hqgb_rjcgfb":
                return "perHoldingDistributeList";
            default:
                return "stockValueDistributeList";
        }
    }
}
