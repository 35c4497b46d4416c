/*
 * RecyclerView adapter for KeyValue entries shown as valuedesclist_item rows, each with a
 * description and a value. The description is set as plain text and the value through
 * TextViewKt.setSpannableText. A non-zero dimension resource passed to the constructor sets the
 * value text size on every bind.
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

public final class ValueDescAdapter extends RecyclerView.Adapter {
    private ArrayList<KeyValue> items;
    private int valueTextSizeRes = 0;
    private int descTextSizeRes = 0;

    /**
     * valueSizeRes is a dimension resource id; 0 keeps the size from the row layout.
     */
    public ValueDescAdapter(int valueSizeRes) {
        valueTextSizeRes = valueSizeRes;
        descTextSizeRes = 0;
    }

    /**
     * Keeps the caller's list by reference and rebinds all rows; null shows none.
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
        final View view = inflater.inflate(R.layout.valuedesclist_item, parent, false);
        return new DescViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DescViewHolder itemHolder = (DescViewHolder) holder;
        // A null entry leaves the recycled row with its previous description and value.
        final KeyValue keyValue = items.get(position);
        if (keyValue != null) {
            itemHolder.descView.setText(keyValue.desc);
            if (descTextSizeRes != 0)
                itemHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHolder.itemView.getResources().getDimensionPixelSize(descTextSizeRes));
            TextViewKt.setSpannableText(itemHolder.valueView, keyValue.value);
            // The dimension is rounded to whole pixels and applied on every bind, so recycled rows
            // keep the configured size.
            if (valueTextSizeRes != 0)
                itemHolder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHolder.itemView.getResources().getDimensionPixelSize(valueTextSizeRes));
        }
    }

    /**
     * Looks up both text views once per row.
     */
    public static final class DescViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView valueView;

        public DescViewHolder(View view) {
            super(view);
            this.descView = view.findViewById(R.id.fieldDescTv);
            this.valueView = view.findViewById(R.id.fieldValueTv);
        }
    }
}
