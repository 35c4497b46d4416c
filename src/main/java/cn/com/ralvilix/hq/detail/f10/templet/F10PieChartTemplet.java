/*
 * Shows a list of percentage slices, one row per slice, each with a name, a value label and a
 * small ring chart. bindData accepts only DataItem.PieChartItem and passes its slices to
 * PieAdapter. initView must run first, since bindData finds the adapter through the RecyclerView
 * set there. Each PieItemHolder draws its own ring: the slice's share in its colour, and the
 * remainder up to 100 in the theme background colour.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

import android.widget.TextView;

public final class F10PieChartTemplet extends F10Templet {
    private RecyclerView recyclerView;

    @Override
    protected final int getLayout() {
        return R.layout.f10_piechart_view;
    }

    @Override
    protected final void initView(Context context, View contentView) {
        recyclerView = contentView.findViewById(R.id.rclView);
        final F10PieChartTemplet.PieAdapter adapter = new F10PieChartTemplet.PieAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void bindData(DataItem data) {
        if (data == null)
            return;

        if (data instanceof DataItem.PieChartItem) {
            DataItem.PieChartItem item = (DataItem.PieChartItem) data;
            ((F10PieChartTemplet.PieAdapter) recyclerView.getAdapter()).setItems(item.datas);
        }
    }

    final class PieAdapter extends BaseListAdapter {
        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f10_piechart_item, parent, false);
            return new F10PieChartTemplet.PieItemHolder(this, view);
        }
    }

    /**
     * One slice row; the child views are looked up on the first update and reused after recycling.
     */
    final class PieItemHolder extends BaseListAdapter.BaseViewHolder {
        final F10PieChartTemplet.PieAdapter adapter;
        TextView nameView, valueView;
        PieView pieView;

        PieItemHolder(F10PieChartTemplet.PieAdapter adapter, View itemView) {
            adapter.super(itemView);
            this.adapter = adapter;
        }

        @Override
        public final void update(int position) {
            super.update(position);
            // nameView marks that the one-time setup has run; the inner radius of 0.8 is also set
            // only once, which makes the pie a thin ring.
            if (nameView == null) {
                pieView = itemView.findViewById(R.id.pie);
                pieView.setInnerRadius(0.8f);
                nameView = itemView.findViewById(R.id.name);
                valueView = itemView.findViewById(R.id.value);
            }

            // Items are expected to be PieSlice; when the item is null the row keeps its previous
            // content.
            final DataItem.PieChartItem.PieSlice item = (DataItem.PieChartItem.PieSlice) adapter.getItem(position);
            if (item != null) {
                TextViewKt.setSpannableText(nameView, item.name);
                // The value is a percentage, shown with precision 2 and a "%" suffix, in the
                // slice's own colour.
                valueView.setText(new Amount(item.value, 2).toString() + "%");
                valueView.setTextColor(item.color);

                // Cleared first because the holder is recycled; without this, slices from an
                // earlier row would pile up.
                pieView.removeAllItem();
                Spacing slice = new Spacing(item.value, item.color);
                pieView.addItem(slice);
                // The ring treats 100 as the whole circle: for a value of 30, a coloured slice of
                // 30 and a blank slice of 70 are added. At 100 or above, no blank slice is added.
                if (item.value < 100) {
                    // 添加空白区
                    @ColorInt final int bgcolor = ThemeUtils.getAttrColor(pieView.getContext(), R.attr.global_background_bg);
                    Spacing blank = new Spacing(100 - item.value, bgcolor);
                    pieView.addItem(blank);
                }
            }
        }
    }
}
