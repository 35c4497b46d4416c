/*
 * Shows a DataItem.ThreeValueItem as three header values above a list of description/value rows.
 * initView finds the three value views and installs one MarketAdapter on the RecyclerView.
 * bindData writes firstValue, secondValue and thirdValue to those views in that order, then passes
 * datas to the same adapter, which it fetches back from the RecyclerView. Null and other DataItem
 * types leave every view unchanged.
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

/**
 * 三值列表
 */
public final class MarketTemplet extends F10Templet {

    /**
     * value1View, value2View and value3View show firstValue, secondValue and thirdValue
     * respectively.
     */
    private TextView value1View;
    private TextView value2View;
    private TextView value3View;
    private RecyclerView recyclerView;

    @Override
    protected int getLayout() {
        return R.layout.f10_market_view;
    }

    @Override
    protected void initView(Context context, View root) {
        value1View = root.findViewById(R.id.value1);
        value2View = root.findViewById(R.id.value2);
        value3View = root.findViewById(R.id.value3);
        recyclerView = root.findViewById(R.id.rclView);
        MarketAdapter adapter = new MarketAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(DataItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof DataItem.ThreeValueItem) {
            DataItem.ThreeValueItem threeValue = (DataItem.ThreeValueItem)item;
            TextViewKt.setSpannableText(value1View, threeValue.firstValue);
            TextViewKt.setSpannableText(value2View, threeValue.secondValue);
            TextViewKt.setSpannableText(value3View, threeValue.thirdValue);
            // The cast depends on initView having set a MarketAdapter on this RecyclerView, so
            // initView must run before bindData.
            MarketAdapter adapter = (MarketAdapter)recyclerView.getAdapter();
            adapter.setItems(threeValue.datas);
        }
    }

    /**
     * Adapter for rows inflated from f10_market_item; each entry must be a DataItem.KeyValue.
     */
    final class MarketAdapter extends BaseListAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_market_item, parent, false);
            return new BaseViewHolder(root) {
                @Override
                public void update(int position) {
                    super.update(position);
                    // These lookups run on every update rather than being kept in the holder.
                    TextView descView = itemView.findViewById(R.id.desc);
                    TextView valueView = itemView.findViewById(R.id.value);

                    DataItem.KeyValue item = (DataItem.KeyValue)getItem(position);
                    // A null entry leaves the row showing its previous text.
                    if (item != null) {
                        TextViewKt.setSpannableText(descView, item.desc);
                        TextViewKt.setSpannableText(valueView, item.value);
                    }
                }
            };
        }
    }
}
