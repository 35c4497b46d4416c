/*
 * Lists news entries from a DataItem.NewsListItem, one row per DataItem.NewsItem, with a
 * horizontal divider between rows. Each row shows a cleaned title, a formatted date and the
 * source. Tapping a row asks the host F10Listener to open the news detail, passing the row
 * position and the whole list. The host is set only when the context implements F10Listener;
 * otherwise rows still render but taps do nothing. The RecyclerView comes from the same
 * f10_content_view layout that ContentTemplet uses.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.F10Listener;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class NewsTemplet extends F10Templet {

    /**
     * Read by the row holders when a row is tapped; it stays null when the context is not an
     * F10Listener.
     */
    F10Listener host;
    private RecyclerView recyclerView;

    @Override
    protected int getLayout() {
        return R.layout.f10_content_view;
    }

    @Override
    protected void initView(Context context, View root) {
        recyclerView = root.findViewById(R.id.rclView);
        // The divider is added once, in initView; addItemDecoration appends, so calling it again
        // would stack another divider.
        HorizontalDividerDecoration dividerDecoration = new HorizontalDividerDecoration(root.getContext());
        recyclerView.addItemDecoration(dividerDecoration);
        NewsAdapter adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
        if (context instanceof F10Listener) {
            host = (F10Listener)context;
        }

    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.NewsListItem) {
            DataItem.NewsListItem newsList = (DataItem.NewsListItem)item;
            NewsAdapter adapter = (NewsAdapter)recyclerView.getAdapter();
            adapter.setItems(newsList.datas);
        }
    }

    final class NewsAdapter extends BaseListAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_news_item, parent, false);
            return new BaseViewHolder(root) {

                // These views are looked up on the first update that has an item, then reused by
                // later binds of this holder.
                TextView titleView;
                TextView dateView;
                TextView orgView;

                @Override
                public void update(int position) {
                    super.update(position);

                    DataItem.NewsItem item = (DataItem.NewsItem)getItem(position);
                    // A null entry returns before any lookup or text change, so the row keeps its
                    // old content.
                    if (item == null){
                        return;
                    }

                    if (titleView == null){
                        titleView = itemView.findViewById(R.id.tvTitle);
                        dateView = itemView.findViewById(R.id.tvDate);
                        orgView = itemView.findViewById(R.id.tvOrg);
                    }
                    titleView.setText(StringUtil2.cleanTitle(item.title));
                    dateView.setText(StringUtil2.formatDate(item.time, true, true));
                    orgView.setText(item.source);
                    // The source view is made visible on every bind that has an item, whatever the
                    // source value is.
                    orgView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // Only taps on the row itself are forwarded, and only when a host exists; the
                    // call passes the position and items values that the holder inherits from its
                    // base holder and adapter.
                    if (v.equals(itemView) && host != null){
                        host.openNewsDetail(position, items);
                    }
                }
            };
        }
    }
}
