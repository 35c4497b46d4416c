/*
 * Lists RightInfo entries in a RecyclerView, one row each, showing the right's name and a toggle
 * whose checked state mirrors hasRight. The listener given at construction is told which RightInfo
 * was tapped when a row's toggle is clicked. setData swaps in a new list and redraws every row,
 * and the adapter never changes the list or the toggle's meaning itself.
 */
package cn.com.ralvilix.trade.rightset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class RightSetAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<RightInfo> items;
    /**
     * May be null; the click handler checks it before each call.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onFuncSelected(RightInfo rightInfo);
    }

    public RightSetAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null empties the list. notifyDataSetChanged rebinds every visible row rather than
     * diffing.
     */
    public final void setData(List<RightInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_rightset_rightlistitem, parent, false);
        return new RightSetViewHolder(item);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holdr, int position) {
        final RightSetViewHolder holder = (RightSetViewHolder) holdr;
        // Positions outside 0..size-1 give null, and the holder is then left with whatever it
        // showed before.
        final RightInfo rightInfo = (position >= 0 && position < getItemCount()) ? items.get(position) : null;
        if (rightInfo != null) {
            holder.nameText.setText(rightInfo.rightName);
            holder.toggle.setChecked(rightInfo.hasRight);

            // A freshly inflated toggle has not been through layout, so its measured width would
            // be 0. Measuring it unconstrained gives its natural width here.
            holder.toggle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Example: a margin of 16 px and a toggle 120 px wide give 136 px of right padding, so
            // the name text stops short of the toggle.
            final int slice = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin) + holder.toggle.getMeasuredWidth();
            holder.nameText.setPadding(0, 0, slice, 0);

            // A new listener is set on every bind and replaces the one from the holder's previous
            // item, so a click reports the RightInfo bound at that moment.
            holder.toggle.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onFuncSelected(rightInfo);
                    }
                }
            });
        }
    }

    /**
     * Looks up the name text and toggle once, at creation, so binding does no view searches.
     */
    public static final class RightSetViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ToggleButton toggle;

        public RightSetViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.rightNameTv);
            toggle = itemView.findViewById(R.id.openCb);
        }
    }
}
