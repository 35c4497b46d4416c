/*
 * RecyclerView adapter that shows a list of KeyValue entries, one valuelist_item row each. Each
 * entry's value goes into the row's value text view through TextViewKt.setSpannableText. setData
 * keeps the caller's list by reference and rebinds every row on each call.
 */
package cn.com.ralvilix.widget;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.util.TextViewKt;

import java.util.ArrayList;

public final class ValueAdapter extends RecyclerView.Adapter {
    private ArrayList<KeyValue> items;
    private int valueTextSizeRes = 0;

    public ValueAdapter() {
        valueTextSizeRes = 0;
    }

    /**
     * A null list shows zero rows.
     */
    public void setData(ArrayList<KeyValue> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.valuelist_item, parent, false);
        return new ValueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ValueViewHolder viewHolder = (ValueViewHolder) holder;
        // A null entry leaves the recycled row showing whatever it was last bound to.
        final KeyValue keyValue = items.get(position);
        if (keyValue != null) {
            TextViewKt.setSpannableText(viewHolder.valueView, keyValue.value);
            if (valueTextSizeRes != 0)
                viewHolder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.itemView.getResources().getDimensionPixelSize(valueTextSizeRes));
        }
    }

    /**
     * Looks up the value view once per row so binds skip the search.
     */
    public static final class ValueViewHolder extends RecyclerView.ViewHolder {
        TextView valueView;

        public ValueViewHolder(View view) {
            super(view);
            this.valueView = view.findViewById(R.id.fieldValueTv);
        }
    }
}
