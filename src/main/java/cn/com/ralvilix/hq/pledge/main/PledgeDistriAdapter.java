/*
 * Fills a column chart of a pledge distribution. createViewHolder inflates one item per column,
 * and bindViewHolder fills it from the RankItem at the same position in distriList. Each bound
 * column shows the item's tag, its count with the number tinted, and a coloured point marker.
 * Clicking a column opens PledgeMainActivity on the per-distribution page for that item's secKey.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.PledgeMainActivity;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;
import cn.com.ralvilix.hq.widget.chart.column.ColumnAdapter;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PledgeDistriAdapter extends ColumnAdapter {
    /**
     * Read by chart position; a null list, or one shorter than the chart, leaves the extra columns
     * unbound.
     */
    ArrayList<RankItem> distriList;

    /**
     * Holds the three views that bindViewHolder writes, looked up once per inflated item.
     */
    public final class DistriViewHolder extends RecyclerChartAdapter.ViewHolder {
        TextView levelDescTv;
        TextView numTv;
        View rootView;

        public DistriViewHolder(View view) {
            super(view);
            this.levelDescTv = (TextView) view.findViewById(R.id.titleDescTv);
            this.numTv = (TextView) view.findViewById(R.id.valueTv);
            this.rootView = view.findViewById(R.id.pointView);
        }
    }

    @Override
    public final void bindViewHolder(RecyclerChartAdapter.ViewHolder viewHolder, int position) {
        // Holders of any other type are ignored, so only views this adapter created are touched.
        if (viewHolder instanceof DistriViewHolder) {
            DistriViewHolder distriViewHolder = (DistriViewHolder) viewHolder;
            if (!(this.distriList == null || this.distriList.size() <= position || this.distriList.get(position) == null)) {
                Context context = viewHolder.itemView.getContext();
                final RankItem rankItem = this.distriList.get(position);
                // The point view's background must be a GradientDrawable, or the cast below throws
                // ClassCastException; its colour is set again on every bind.
                if (rankItem != null) {
                    ((GradientDrawable) distriViewHolder.rootView.getBackground()).setColor(context.getResources().getColor(R.color.blue_6C));
                    distriViewHolder.levelDescTv.setText(rankItem.tag);
                    String countText = "共 " + rankItem.data + " 家";
                    // The leading "共 " and trailing " 家" are two characters each, so the span
                    // 2..length-2 covers just the count. For example, data 12 gives "共 12 家"
                    // (length 6) and a span of 2..4.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(countText);
                    // Highlight the count between the leading and trailing words
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_ff)), 2, countText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    distriViewHolder.numTv.setText(spannableStringBuilder);
                    // The listener is replaced on every bind, so a recycled column opens the item
                    // it now shows; rankItem and context are captured from this bind.
                    viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View view) {
                            String secKey = rankItem.secKey;
                            // These Kotlin checks throw if secKey is null, before any Intent is
                            // built.
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(secKey, "distriKey");
                            // The activity gets its page from the func extra and the secKey as
                            // defaultRange, inside a nested Bundle stored under the key bundle.
                            Intent intent = new Intent(context, PledgeMainActivity.class);
                            intent.putExtra("func", "pledgePerDistri");
                            Bundle bundle = new Bundle();
                            bundle.putString("defaultRange", secKey);
                            intent.putExtra("bundle", bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final RecyclerChartAdapter.ViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        // The item is inflated against viewGroup for layout params but not attached; the caller
        // adds it.
        return new DistriViewHolder(LayoutInflater.from(context).inflate(R.layout.hq_hs_pledge_ratio_distribute_chart_view_item, viewGroup, false));
    }
}
