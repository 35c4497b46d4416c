/*
 * Binds DateDescItem entries to timeline rows, each with a point icon, a date, a description and a
 * vertical bar. The fragment assigns items and then calls notifyDataSetChanged. A colorFlag of "1"
 * marks a step in red with the checked icon, and the last row hides its bar.
 */
package cn.com.ralvilix.trade.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.fund.recommend.DateDescItem;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class FundTimelineAdapter
        extends RecyclerView.Adapter {

    /**
     * Set directly by the fragment; null counts as zero rows.
     */
    ArrayList<DateDescItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateDescItem item = null;
        final FundTimelineViewHolder h = (FundTimelineViewHolder) holder;
        // An out-of-range position or a null entry leaves the holder showing whatever it was last
        // bound to.
        if (items != null && position < items.size()) {
            final DateDescItem i = items.get(position);
            if (i != null) {
                item = i;
            }
        }

        if (item != null) {
            h.descView.setText(item.desc);
            h.dateView.setText(DateFormatter.formatDate(item.date));
            // Compared so that null is safe; only the exact string "1" marks the current step.
            final boolean isCurrent = item.colorFlag != null && item.colorFlag.equals("1");
            if (isCurrent) {
                h.checkPoint.setImageResource(R.drawable.openfund_timeline_check);
                h.descView.setTextColor(h.itemView.getResources().getColor(R.color.timeline_red));
                h.verticalBar.setBackgroundColor(h.itemView.getResources().getColor(R.color.timeline_red));
            } else {
                h.checkPoint.setImageResource(R.drawable.openfund_timeline_uncheck);
                h.descView.setTextColor(ThemeUtils.getColor(h.itemView.getContext(), R.attr.global_text_color_primary));
                h.verticalBar.setBackgroundColor(h.itemView.getResources().getColor(R.color.timeline_grey));
            }

            // With three items, position 2 hides its bar so the line ends at the last point; other
            // rows show it again because holders are recycled.
            if (position == items.size() - 1) {
                h.verticalBar.setVisibility(View.GONE);
            } else {
                h.verticalBar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.openfund_result_timeline_item, parent, false);
        return new FundTimelineViewHolder(v);
    }

    public static final class FundTimelineViewHolder
            extends RecyclerView.ViewHolder {

        ImageView checkPoint;
        View verticalBar;
        TextView dateView;
        TextView descView;

        public FundTimelineViewHolder(View itemView) {
            super(itemView);
            checkPoint = itemView.findViewById(R.id.checkPoint);
            verticalBar = itemView.findViewById(R.id.verticalBar);
            dateView = itemView.findViewById(R.id.dateTv);
            descView = itemView.findViewById(R.id.descTv);
        }
    }
}
