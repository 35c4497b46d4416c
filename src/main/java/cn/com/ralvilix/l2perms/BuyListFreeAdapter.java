/*
 * Shows a list of notices, each with a title and content, and lets at most one be checked. The
 * shared selectedPosition decides which row's checkbox is checked. Tapping a row or its checkbox
 * toggles that row, reports the change to the listener and rebinds every row. A null items list
 * shows zero rows.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.l2perms.permission.BuyInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class BuyListFreeAdapter extends RecyclerView.Adapter{
    ArrayList<BuyInfo.Notice> items;
    /**
     * Index of the single checked row, or -1 for none. It starts at 0, so the first row is shown
     * checked on first bind without any click and without the listener being told.
     */
    int selectedPosition = 0;
    OnFreeItemSelectListener selectListener;

    public BuyListFreeAdapter(OnFreeItemSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getItemCount() {
        if(items != null)
            return items.size();

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root = inflater.inflate(R.layout.mine_level2_buylist_free_item,parent,false);
        return new FreeItemHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FreeItemHolder holder = (FreeItemHolder) viewHolder;
        final BuyInfo.Notice notice = items.get(position);
        if (notice == null) {
            return;
        }

        holder.titleTv.setText(notice.title);
        holder.contentTv.setText(notice.content);

        // The handler captures the position at bind time and relies on the full rebind below to
        // stay current. Example: with row 2 selected, tapping row 2 reports false and sets -1,
        // while tapping row 4 reports true and sets 4. Row 2 is then only unchecked visually, and
        // the listener gets no false for it.
        holder.itemView.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void dispatchClick(View view){
                // With no listener, a click changes neither the selection nor the other rows.
                if(selectListener != null) {
                    if (selectedPosition == position) {
                        selectListener.onItemChecked(notice, false);
                        selectedPosition = -1;
                    } else {
                        selectListener.onItemChecked(notice, true);
                        selectedPosition = position;
                    }
                    // Every row is rebound because the previously checked row must also be
                    // redrawn.
                    BuyListFreeAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // The checkbox repeats the row's toggle logic so that both targets behave the same.
        holder.checkBox.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if(selectListener != null){
                    if(selectedPosition == position){
                        selectListener.onItemChecked(notice,false);
                        selectedPosition = -1;
                    }else{
                        selectListener.onItemChecked(notice,true);
                        selectedPosition = position;
                    }
                    BuyListFreeAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // The checked state is set on every bind because recycled holders keep the state of their
        // last row.
        if(selectedPosition != position){
            holder.checkBox.setChecked(false);
        }else {
            holder.checkBox.setChecked(true);
        }
    }

    /**
     * Moves the selection without calling the listener; -1 leaves every row unchecked.
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnFreeItemSelectListener {
        void onItemChecked(BuyInfo.Notice notice, boolean isChecked);
    }

    /**
     * Looks up the row views once so that each bind can reuse them.
     */
    public final class FreeItemHolder extends RecyclerView.ViewHolder {
        TextView contentTv;
        CheckBox checkBox;
        TextView titleTv;

        public FreeItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBtn);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);

        }
    }
}
