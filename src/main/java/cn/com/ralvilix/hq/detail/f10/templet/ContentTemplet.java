/*
 * Shows a DataItem.KeyValueListItem as a vertical list of description/value rows. initView creates
 * a single ContentAdapter and attaches it to the RecyclerView. bindData later fetches that same
 * adapter back from the view and gives it the item's datas, so initView has to run first. Other
 * DataItem types and null leave the list unchanged.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class ContentTemplet extends F10Templet {

    private RecyclerView recyclerView;

    @Override
    protected int getLayout() {
        return R.layout.f10_content_view;
    }

    @Override
    protected void initView(Context context, View root) {
        recyclerView = root.findViewById(R.id.rclView);
        ContentAdapter adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.KeyValueListItem) {
            DataItem.KeyValueListItem listItem = (DataItem.KeyValueListItem)item;
            // The cast depends on initView having installed a ContentAdapter on this RecyclerView.
            ContentAdapter adapter = (ContentAdapter)recyclerView.getAdapter();
            adapter.setItems(listItem.datas);
        }
    }

    /**
     * Row adapter whose entries must be DataItem.KeyValue; item storage and lookup come from
     * BaseListAdapter.
     */
    final class ContentAdapter extends BaseListAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_content_item, parent, false);
            return new BaseViewHolder(root) {
                @Override
                public void update(int position) {
                    super.update(position);
                    // Both views are looked up again on every update rather than being kept in the
                    // holder.
                    TextView descView = itemView.findViewById(R.id.desc);
                    TextView valueView = itemView.findViewById(R.id.value);

                    // The cast requires every entry passed to setItems to be a KeyValue; a null
                    // entry leaves the row's previous text in place.
                    DataItem.KeyValue item = (DataItem.KeyValue)getItem(position);
                    if (item != null) {
                        TextViewKt.setSpannableText(descView, item.desc);
                        TextViewKt.setSpannableText(valueView, item.value);
                    }
                }
            };
        }
    }
}
