/*
 * Binds three parallel arrays (names, fractional values and colors) into rows made of a colored
 * swatch, a name and a percentage. setData replaces all three together and rebinds. The row count
 * comes from names alone, so values and colors must be at least as long as names.
 */
package cn.com.ralvilix.beacon.investment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.model.store.Amount;

public final class DnaAdapter extends RecyclerView.Adapter {
    private String[] names;
    private float[] values;
    private int[] colors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.investment_dna_item, parent, false);
        return new DnaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DnaViewHolder dnaHolder = (DnaViewHolder)holder;
        dnaHolder.iconView.setBackgroundColor(colors[position]);
        dnaHolder.nameView.setText(names[position]);
        // Values are stored as fractions: 0.1234 is multiplied by 100 to give 12.34, handed to
        // Amount with 2 as its second argument, and the result gets "%" appended.
        dnaHolder.valueView.setText(new Amount(values[position] * 100, 2).toString() + "%");
    }

    @Override
    public int getItemCount() {
        // Only names decides the count, so a null names array gives an empty list whatever the
        // other arrays hold.
        return names == null ? 0 : names.length;
    }

    public void setData(String[] names, float[] values, int[] colors) {
        this.names = names;
        this.values = values;
        this.colors = colors;
        notifyDataSetChanged();
    }

    public final class DnaViewHolder extends RecyclerView.ViewHolder {
        View iconView;
        TextView nameView;
        TextView valueView;

        public DnaViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            valueView = itemView.findViewById(R.id.value);
        }
    }
}
