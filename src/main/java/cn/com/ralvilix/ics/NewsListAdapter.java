/*
 * Binds signed news items into a RecyclerView. Each row shows the related stock abbreviation, the
 * title, a horizontal strip of tags and a line with the source and time. The caller assigns list
 * and limited directly; getItemCount reads them, so after a change the adapter must be notified
 * before RecyclerView redraws. Clicks are throttled and pass the whole list together with the
 * position to the ItemClickListener.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ics.notice.SignedNewsItem;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

final class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {
    // When set, at most 3 items are shown
    boolean limited;
    /**
     * May be null, in which case the count is 0 and no rows are bound.
     */
    ArrayList<SignedNewsItem> list;

    final Context context;
    final ItemClickListener listener;

    interface ItemClickListener {
        void onItemClick(ArrayList<SignedNewsItem> list, int position);
    }

    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final RecyclerView tagList;
        final AutoResizeTextView sourceView;
        final TagAdapter tagAdapter;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            contentView = itemView.findViewById(R.id.item_content);
            tagList = itemView.findViewById(R.id.item_tag);
            sourceView = itemView.findViewById(R.id.item_sources_data);
            // Each holder gets its own horizontal layout manager and TagAdapter once; they are
            // reused for every item later bound to it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagList.setLayoutManager(layoutManager);
            tagAdapter = new TagAdapter();
            tagList.setAdapter(tagAdapter);
        }
    }

    public NewsListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (limited) {
            // Example: with limited set, 5 items give a count of 3, 2 items give 2, and a null
            // list gives 0.
            return list == null ? 0 :
                    (list.size() <= 3 ? list.size() : 3);
        } else {
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.ics_peripheral_information_item, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // A null or empty signTexts hides the tag strip; otherwise the texts and their colors go
        // together to the holder's TagAdapter.
        if (list.get(position).signTexts == null || list.get(position).signTexts.length == 0) {
            holder.tagList.setVisibility(View.GONE);
        } else {
            holder.tagList.setVisibility(View.VISIBLE);
            holder.tagAdapter.setTags(list.get(position).signTexts, list.get(position).signColors);
        }
        holder.titleView.setText(list.get(position).relatedStockAbbr);
        holder.contentView.setText(list.get(position).title);
        // Without a data source, the raw time string is shown unformatted; with one, the row shows
        // the source, two spaces, and the time formatted by StringUtil2.formatTime.
        if (TextUtils.isEmpty(list.get(position).dataSource)) {
            holder.sourceView.setText(list.get(position).time);
        } else {
            holder.sourceView.setText(list.get(position).dataSource + "  " + StringUtil2.formatTime(list.get(position).time, false, false));
        }
        // A new listener is set on every bind and captures this bind's position, together with
        // whatever list the field holds at click time.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                listener.onItemClick(list, position);
            }
        });
    }
}
