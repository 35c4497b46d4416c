/*
 * Binds a list of SubAccountItem rows into a RecyclerView and passes taps on a row's cancel button
 * to an OnItemClickListener. Each row shows the right's name, its status and date, and an optional
 * tip. The whole list is replaced through setData, which rebinds every row, and getItemCount
 * treats a missing list as empty. Each bind reattaches the click handler with that row's own item.
 */
package cn.com.ralvilix.trade.business.sti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.agreement.SubAccountItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class StiOpenedAdapter extends RecyclerView.Adapter {

    /**
     * May be null, and then cancel clicks are dropped. It is package-visible rather than private.
     */
    OnItemClickListener listener;
    private List<SubAccountItem> rights;

    public StiOpenedAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and rebinds all rows. Passing null makes getItemCount
     * report 0, so nothing is bound.
     */
    public final void setData(List<SubAccountItem> items) {
        rights = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return rights == null ? 0 : rights.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.sti_opened_list_item, viewGroup, false);

        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder)holder;
        final SubAccountItem item = rights.get(position);
        if (item != null) {
            itemHolder.nameView.setText(item.rightName);
            itemHolder.applyDateView.setText(item.statusName + " " + item.date);
            // Visibility is set in both branches because holders are recycled. A row whose qryFlag
            // is null or empty must hide a tip that an earlier row may have made visible.
            if (item.qryFlag == null || item.qryFlag.isEmpty()) {
                itemHolder.tipView.setVisibility(View.GONE);
            } else {
                itemHolder.tipView.setText(item.qryFlag);
                itemHolder.tipView.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind. A recycled holder then reports the item it
            // now shows, not the first item it was bound to.
            itemHolder.cancelButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null)
                        listener.onItemClick(item);
                }
            });
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView tipView;
        TextView openedView;

        TextView cancelButton;
        TextView applyDateView;

        /**
         * Views are looked up once per holder, so binding a row does not search the layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.rightNameTv);
            openedView = (TextView)itemView.findViewById(R.id.openedTv);
            tipView = (TextView)itemView.findViewById(R.id.tipTv);
            openedView = (TextView)itemView.findViewById(R.id.openedTv);

            cancelButton = (TextView)itemView.findViewById(R.id.cancelBtn);
            applyDateView = (TextView)itemView.findViewById(R.id.applyDateTv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(SubAccountItem item);
    }
}
