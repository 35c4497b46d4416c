/*
 * RecyclerView adapter for a pick list: each row shows its item in the selected or normal color,
 * hides the divider on the last row, and gets a throttled click listener that reports the row
 * position to the OnItemSelectedListener. setSelectedPosition moves the highlight and rebinds
 * every row.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

public final class PickListAdapter extends RecyclerView.Adapter<PickListAdapter.PickListViewHolder> {

    protected final Context mContext;
    protected final LayoutInflater inflater;
    protected String[] items;
    /**
     * -1, or any index outside the items, highlights no row.
     */
    protected int selectedPosition = -1;
    protected int normalColor;
    protected int selectedColor;

    /**
     * Read at click time by PickListClickListener; null means clicks are ignored.
     */
    protected PickListPopup.OnItemSelectedListener listener;

    public static final class PickListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dividerView;

        public PickListViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleTv);
            dividerView = view.findViewById(R.id.dividerTv);
        }
    }

    public PickListAdapter(Context ctx, String[] items, int normalColor, int selectedColor,
                           int selectedPos, PickListPopup.OnItemSelectedListener listener){
        this.mContext = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.items = items;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;

        this.selectedPosition = selectedPos;
        this.listener = listener;
    }

    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public PickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picklist_item, parent, false);
        return new PickListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PickListViewHolder holder, int position) {
        // items is non-null whenever rows exist, because getItemCount is 0 otherwise.
        holder.titleView.setText(items[position]);
        if(position == selectedPosition){
            holder.titleView.setTextColor(selectedColor);
        }else{
            holder.titleView.setTextColor(normalColor);
        }

        // The last row's divider is hidden so the list ends without a separator.
        if(position == (getItemCount() - 1)){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // A new listener per bind captures this position, so a recycled row reports the position
        // of the item it now shows.
        holder.itemView.setOnClickListener(new PickListClickListener(this, position));
    }
}
