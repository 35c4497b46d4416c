/*
 * Shows an int array as a column of text rows. With rowLimit 0, the number of rows equals the data
 * length. With a nonzero limit, exactly rowLimit rows show: short data is padded with blank rows,
 * and longer data has its last visible row replaced by "...".
 */
package cn.com.ralvilix.level2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;

public final class QuantityAdapter extends RecyclerView.Adapter<QuantityAdapter.QuantityViewHolder> {
    private int[] mData;
    int rowLimit = 0;

    public void setData(int[] data) {
        this.mData = data;
        // Redraws every row; rowLimit is a plain field with no notify, so changes to it appear on
        // the next redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, rowLimit 5 with 3 values gives 5 rows, with rows 3 and 4 blank; rowLimit 5
        // with 8 values shows rows 0 to 3 and "..." in row 4.
        if (rowLimit != 0) {
            return rowLimit;
        }
        return mData == null ? 0 : mData.length;
    }

    @Override
    public QuantityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_quantity_item, viewGroup, false);
        return new QuantityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuantityViewHolder viewHolder, int position) {
        // The inflated item layout's root must be a TextView for this cast to hold.
        TextView tv = (TextView) viewHolder.itemView;
        if (this.rowLimit == 0) {
            // With no limit, getItemCount is 0 for a null array, so this indexing only runs when
            // data exists.
            tv.setText(String.valueOf(mData[position]));
        } else {
            int dataLen = mData == null ? 0 : mData.length;
            if (dataLen > rowLimit) {
                //超过限制，截断显示，显示...
                if (position == rowLimit - 1) {
                    tv.setText("...");
                } else {
                    tv.setText(String.valueOf(mData[position]));
                }
            } else {
                //数据够显示
                if (dataLen > position) {
                    //如果数据对应行号有内容就显示
                    tv.setText(mData != null ? String.valueOf(mData[position]) : null);
                } else {
                    //数据不足就显示空白
                    tv.setText(null);
                }
            }
        }
    }

    public final class QuantityViewHolder extends RecyclerView.ViewHolder {
        public QuantityViewHolder(View itemView) {
            super(itemView);
        }
    }
}
