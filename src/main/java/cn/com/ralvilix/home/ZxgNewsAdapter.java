/*
 * Renders the watchlist news list, one row per NewsItem with title, optional content, date, stock
 * name and type. Rows whose item has quote extras also show the ZJCJ and ZDF values, colored by
 * the change sign. Only those rows are clickable, and a click is forwarded to NewsClickListener.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.NewsItem;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class ZxgNewsAdapter extends RecyclerView.Adapter {
    /**
     * The fragment assigns this directly and then calls notifyDataSetChanged; null shows no rows.
     */
    List<NewsItem> newsList;

    private final Context context;
    final NewsClickListener listener;

    ZxgNewsAdapter(Context context, NewsClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (newsList == null)
            return 0;
        else return newsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zxg_news_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder h = (NewsViewHolder) holder;

        h.titleView.setText(newsList.get(position).title);
        // Empty content collapses with GONE so no blank space remains, and a recycled row is set
        // back to VISIBLE when content exists.
        if (!TextUtils.isEmpty(newsList.get(position).content)) {
            h.contentView.setVisibility(View.VISIBLE);
            h.contentView.setText(newsList.get(position).content);
        } else {
            h.contentView.setVisibility(View.GONE);
        }
        h.dateView.setText(newsList.get(position).date);
        h.sourceView.setText(newsList.get(position).stockName);
        h.typeView.setText(newsList.get(position).typeDesc);

        // Quote data present: show price and change, and make the item clickable
        if (newsList.get(position).extras != null) {
            // The text is ZJCJ, two spaces, then ZDF with a percent sign; values 10.5 and 1.2 give
            // "10.5  1.2%".
            String data = newsList.get(position).extras.get(QuoteField.ZJCJ)
                    + "  " + newsList.get(position).extras.get(QuoteField.ZDF) + "%";
            h.changeView.setText(data);
            h.changeView.setTextColor(QuoteFormatter.getZdColor(context, (int) newsList.get(position).extras.get(QuoteField.ZDSYMBOL)));

            h.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // position is captured at bind time, so the click reports the index the row
                    // had when it was bound.
                    listener.onNewsClick(position, newsList.get(position));
                }
            });
        } else {
            // Row views are recycled, so without this reset a row without quotes would keep a
            // previous row's change text and click handler.
            h.changeView.setText("");
            h.itemView.setOnClickListener(null);
        }
    }

    interface NewsClickListener {
        void onNewsClick(int position, NewsItem newsItem);
    }

    /**
     * Looks up each row view once at creation so binding avoids repeated findViewById calls.
     */
    final class NewsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView dateView;
        // 股票名称
        final TextView sourceView;
        final TextView changeView;
        final TextView typeView;


        public NewsViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.zxg_news_item_title);
            this.contentView = itemView.findViewById(R.id.zxg_news_item_content);
            this.dateView = itemView.findViewById(R.id.zxg_news_item_data);
            this.sourceView = itemView.findViewById(R.id.data_name);
            this.changeView = itemView.findViewById(R.id.data_zd);
            this.typeView = itemView.findViewById(R.id.zxtypedesc);
        }
    }
}
