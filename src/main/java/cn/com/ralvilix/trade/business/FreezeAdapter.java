/*
 * Lists freeze entries from the items list, which has package access and is null until assigned;
 * while it is null, no rows are shown. Each holder stores the position it was last bound to. Its
 * button click uses that position to fetch the entry and pass it to the listener given in the
 * constructor. The list may hold null entries: such rows bind nothing and ignore clicks.
 */
package cn.com.ralvilix.trade.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.agreement.FreezeItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.List;

/**
 * Shows freeze entries with the account and label, and an on or off background that follows
 * frozen. A click hands the entry to the listener.
 */
public final class FreezeAdapter extends RecyclerView.Adapter {

    /**
     * May contain null entries, which are skipped in both binding and clicking.
     */
    List<FreezeItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FreezeViewHolder holder = (FreezeViewHolder) viewHolder;
        // Saved so onClick can look up the entry this holder currently shows.
        holder.mPosition = position;
        final FreezeItem item = items.get(position);
        // For a null entry the recycled holder keeps the text and background of whatever row it
        // showed before.
        if (item != null) {
            // The account is passed through maskIfEnabled, and the label is appended directly
            // after it with no separator.
            holder.textView.setText(TradeTextUtils.maskIfEnabled(item.fundId) + item.showText);
            if (item.frozen) {
                holder.actionButton.setBackgroundResource(R.drawable.togglebutton_on);
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.togglebutton_off);
            }
        }
    }

    public final class FreezeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private boolean clicked = false;

        Button actionButton;
        TextView  textView;
        int mPosition;

        public FreezeViewHolder(View itemView) {
            super(itemView);

            actionButton = itemView.findViewById(R.id.button);
            textView = itemView.findViewById(R.id.text);
            // Only the button reacts to taps; a tap elsewhere in the row does nothing.
            actionButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            final FreezeItem select = items.get(mPosition);
            // Null entries ignore the tap, so the listener never receives null.
            if (select == null) {
                return;
            }
            itemClickListener.onFreezeItemClick(items.get(mPosition));
        }
    }

    public interface OnFreezeItemClickListener {
        void onFreezeItemClick(FreezeItem item);
    }

    public OnFreezeItemClickListener itemClickListener;

    public FreezeAdapter(OnFreezeItemClickListener listener) {
        super();

        itemClickListener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bussiness_freeze_item, parent, false);
        return new FreezeViewHolder(view);
    }
}
