/*
 * Binds a list of AnnouncementItem rows into a RecyclerView for one page type. The owning fragment
 * assigns the items field directly and then calls notifyDataSetChanged. A positive count caps how
 * many rows are shown. A tapped row passes its type, its position and the whole item list to the
 * click listener.
 */
package cn.com.ralvilix.hq.detail.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailTextHelper;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.util.StringUtil2;

import java.util.ArrayList;

public final class NewsListAdapter extends RecyclerView.Adapter {
    /**
     * Assigned directly by NewsListFragment; while it is null the adapter reports zero rows.
     */
    ArrayList<AnnouncementItem> items;
    DetailPageType newsType;
    OnNewsClickListener listener;
    /**
     * Row cap: a value above zero limits the rows shown, and zero or a negative value shows every
     * item.
     */
    private int count;

    public final static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView orgView;
        TextView decisionView;

        /**
         * Every holder built by one adapter shares that adapter's single type, so the
         * research-only rows are switched on once, when the holder is created.
         */
        public ViewHolder(View itemView, DetailPageType newsType) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tvDate);
            orgView = itemView.findViewById(R.id.tvOrg);
            decisionView = itemView.findViewById(R.id.tvDecision);
            if (newsType == DetailPageType.RESEARCH) {
                orgView.setVisibility(View.VISIBLE);
                decisionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public NewsListAdapter(DetailPageType newsType, OnNewsClickListener listener, int count) {
        this.newsType = newsType;
        this.listener = listener;
        this.count = count;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        AnnouncementItem item = items.get(position);
        // The title is passed through StringUtil2.normalize, and the date is formatted by
        // StringUtil2.formatDate with both flags set.
        holder.titleView.setText(StringUtil2.normalize(item.title));
        holder.dateView.setText(StringUtil2.formatDate(item.date, true, true));

        if (newsType == DetailPageType.RESEARCH) {
            holder.orgView.setText(item.source);
            // Research rows also show the source and the highlighted summary; other types leave
            // those views hidden as the layout sets them.
            DetailTextHelper.setHighlightedText(item.summary, holder.decisionView);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked rather than captured when it is
                    // bound, so it matches the row's current place. The full item list is passed
                    // on even when count hides some rows.
                    int pos = holder.getLayoutPosition();
                    listener.onNewsClick(newsType, pos, items);
                }
            });
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_news_list_item, parent, false);
        return new ViewHolder(itemView, newsType);
    }

    @Override
    public final int getItemCount() {
        // Worked example: with count 5 and 12 items this returns 5; with count 0 and 12 items it
        // returns 12; with count 5 and 3 items it returns 3.
        if (items == null)
            return 0;
        else if (count > 0 && items.size() > count)
            return count;
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The adapter position itself serves as the stable id.
        return position;
    }
}
