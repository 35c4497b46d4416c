/*
 * Lists rows of a description and a value, taken from the same index of two parallel arrays that
 * setValues supplies together and then redraws. The item count follows the values array only.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.R;

public final class NewStockCellAdapter extends RecyclerView.Adapter {
    private String[] fieldValues;
    private String[] fieldDescs;

    public static final class CellViewHolder extends RecyclerView.ViewHolder {
        TextView descView, valueView;

        public CellViewHolder(View itemView) {
            super(itemView);

            descView = itemView.findViewById(R.id.fieldDescTv);
            valueView = itemView.findViewById(R.id.fieldValueTv);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellViewHolder h = (CellViewHolder) holder;

        // fieldDescs is indexed without a bounds check, so it needs at least as many entries as
        // fieldValues.
        h.descView.setText(fieldDescs[position]);
        h.valueView.setText(fieldValues != null && position < fieldValues.length ? fieldValues[position] : null);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_zqdb_cell_item, parent, false);

        return new CellViewHolder(v);
    }

    /**
     * Keeps both arrays by reference and redraws every row; passing null values empties the list.
     */
    public final void setValues(String[] desc, String[] values) {
        fieldDescs = desc;
        fieldValues = values;

        notifyDataSetChanged();
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so an id changes whenever rows shift.
        return position;
    }

    @Override
    public final int getItemCount() {
        return fieldValues == null ? 0 : fieldValues.length;
    }
}
