/*
 * Adapts a list of NewsItem to single-TextView rows and shows only the items whose hasValidLink is
 * true. Adapter positions index that filtered sequence, and getItemAt maps a position back to an
 * item by scanning the list. Each holder remembers its bound position, and a click looks the item
 * up again and passes it to the clickListener that HomeFirstNews sets. setItems replaces the whole
 * list and refreshes every row.
 */
package cn.com.ralvilix.widget.firstnews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    public final class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        /**
         * Set in onBindViewHolder and used on click to look the item up again.
         */
        int position = 0;

        public NewsViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (clickListener != null) {
                clickListener.onNewsClick(getItemAt(position));
            }
        }
    }

    private List<NewsItem> items;

    HomeFirstNews.OnNewsClickListener clickListener;

    @Override
    public final void onBindViewHolder(NewsViewHolder holder, int position) {
        NewsItem item = getItemAt(position);
        // A position past the filtered count yields null, and the row then keeps its old text.
        if (item != null) {
            holder.position = position;
            holder.titleView.setText(item.title);
        }
    }

    public final void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        } else {
            int count = 0;
            // For [A valid, B without url, C valid] the count is 2.
            for (NewsItem item : this.items) {
                if (item.hasValidLink()) {
                    count += 1;
                }
            }
            return count;
        }
    }

    /**
     * With that list, index 1 skips B, which is invalid, and returns C.
     */
    final NewsItem getItemAt(int index) {
        if (this.items == null) {
            return null;
        } else {
            // index counts only items that have a valid link
            int i = index;
            for (NewsItem item : this.items) {
                if (!item.hasValidLink()) {
                    continue;
                }
                if (i == 0) {
                    return item;
                }
                i -= 1;
            }
            // Reached when index is at or beyond the filtered count.
            return null;
        }
    }

    @Override
    public final NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the layout's root must
        // be a TextView for the holder's cast.
        View itemView = inflater.inflate(R.layout.home_first_news_item, parent, false);
        return new NewsViewHolder(itemView);
    }
}
