/*
 * Renders a notice list as a RecyclerView of news rows inside one F10 block. initView must run
 * before bindData, because bindData reaches the adapter through the RecyclerView that initView
 * wires up. bindData hands the item list of a DataItem.NoticeListItem to ContentAdapter. Each
 * NewsItemHolder then fills its row from that list. When the Context implements F10Listener, a tap
 * on a row is forwarded to it together with the row position and the adapter's whole item list.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.F10Listener;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.BaseListAdapter;

import android.widget.TextView;

public final class F10ContentTemplet extends F10Templet {
    private RecyclerView recyclerView;
    /**
     * Stays null unless the Context given to initView implements F10Listener; row clicks are then
     * dropped.
     */
    F10Listener listener;

    @Override
    protected final int getLayout() {
        return R.layout.f10_content_view;
    }

    @Override
    protected final void initView(Context context, View contentView) {
        recyclerView = contentView.findViewById(R.id.rclView);
        // Dividers are added once, here, so that repeated bindData calls do not stack decorations.
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(contentView.getContext()));
        final F10ContentTemplet.ContentAdapter adapter = new F10ContentTemplet.ContentAdapter();
        recyclerView.setAdapter(adapter);

        if (context instanceof F10Listener)
            listener = (F10Listener) context;
    }

    @Override
    public final void bindData(DataItem data) {
        if (data == null)
            return;

        // Any other DataItem subtype is ignored, and the rows shown before stay as they are.
        if (data instanceof DataItem.NoticeListItem) {
            DataItem.NoticeListItem item = (DataItem.NoticeListItem) data;
            ((F10ContentTemplet.ContentAdapter) recyclerView.getAdapter()).setItems(item.datas);
        }
    }

    final class ContentAdapter extends BaseListAdapter {
        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_news_item, parent, false);
            return new F10ContentTemplet.NewsItemHolder(this, view);
        }
    }

    /**
     * Fetches its child views lazily, on the first update, and keeps them for later rebinds of the
     * recycled row.
     */
    final class NewsItemHolder extends BaseListAdapter.BaseViewHolder {
        final F10ContentTemplet.ContentAdapter adapter;
        TextView titleView, dateView, orgView;

        NewsItemHolder(F10ContentTemplet.ContentAdapter adapter, View itemView) {
            // BaseViewHolder is an inner class of BaseListAdapter, so its constructor needs the
            // adapter as the enclosing instance.
            adapter.super(itemView);
            this.adapter = adapter;
        }

        @Override
        public final void update(int position) {
            super.update(position);
            // Items in this adapter are expected to be DataItem.NewsItem; a null item leaves the
            // row showing its previous content.
            final DataItem.NewsItem item = (DataItem.NewsItem) adapter.getItem(position);
            if (item == null)
                return;
            // titleView serves as the marker that all three lookups are done.
            if (titleView == null) {
                titleView = itemView.findViewById(R.id.tvTitle);
                dateView = itemView.findViewById(R.id.tvDate);
                orgView = itemView.findViewById(R.id.tvOrg);
            }

            titleView.setText(StringUtil2.formatTitle(item.title));
            dateView.setText(StringUtil2.formatTime(item.time, true, true));
            orgView.setText(item.source);
            // Set on every bind, so a recycled row that had the source hidden shows it again.
            orgView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onClick(View v) {
            super.onClick(v);
            // Reacts only to clicks on the row itself; clicks delivered for child views are left
            // to the base class.
            if (v.equals(this.itemView)) {
                if (listener != null)
                    listener.openNoticeDetail(position, adapter.items);
            }
        }
    }
}
