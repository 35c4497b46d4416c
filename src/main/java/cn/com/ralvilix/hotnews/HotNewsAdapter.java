/*
 * Binds a list of news items to rows that show a formatted title and date, and reports row taps to
 * a ResultCallback. setNewsList swaps the list and refreshes the view. getView reuses rows through
 * a ViewHolder stored in the view's tag. Each holder records the position it was last bound to,
 * and its click listener passes the adapter's current list, that position and the news type to the
 * callback.
 */
package cn.com.ralvilix.hotnews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HotNewsAdapter extends BaseAdapter {
    private ArrayList<cn.com.ralvilix.trade.data.NewsItem> newsList;
    private ResultCallback listener;
    private cn.com.ralvilix.trade.data.NewsCategory newsType;

    public HotNewsAdapter(ResultCallback listener, cn.com.ralvilix.trade.data.NewsCategory newsType) {
        this.listener = listener;
        this.newsType = newsType;
    }

    public final void setNewsList(ArrayList<cn.com.ralvilix.trade.data.NewsItem> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public final Object getItem(int position) {
        return getNewsItem(position);
    }

    private cn.com.ralvilix.trade.data.NewsItem getNewsItem(int position) {
        if (newsList == null)
            return null;
        return newsList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.hotnews_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final cn.com.ralvilix.trade.data.NewsItem newsItem = getNewsItem(position);
        if (newsItem != null) {
            // Rebinding a recycled row updates the stored position, so a tap reports the item now
            // shown, not the one the row was created for.
            viewHolder.position = position;
            viewHolder.titleView.setText(StringUtil2.formatTitle(newsItem.title));
            viewHolder.dateView.setText(StringUtil2.formatDate(newsItem.publishDate, true, true));
        }

        return view;
    }

    /**
     * Inner (non-static) class, so the click handler reads newsList and listener from the adapter
     * at click time.
     */
    protected final class ViewHolder {

        View itemView;
        TextView titleView,
                dateView;

        int position;

        public ViewHolder(View view) {
            itemView = view;
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // ThrottledClickListener routes the tap here; the receiver gets the full list
                    // and the index, not only the tapped item.
                    listener.onResult(newsList, position, newsType);
                }
            });

            titleView = (TextView) view.findViewById(R.id.title);
            dateView = (TextView) view.findViewById(R.id.publishDate);
        }
    }

}
