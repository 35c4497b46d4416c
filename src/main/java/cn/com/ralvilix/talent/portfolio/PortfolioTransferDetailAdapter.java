/*
 * Shows a transfer list as one header row followed by one row per DealRecord. setData supplies the
 * records and the header date together and refreshes the list. getItemViewType makes position 0
 * the header, so each record row sits one position below its list index. Header taps go to
 * HeaderClickListener and record taps to TransferClickListener, each only when that listener is
 * non-null.
 */
package cn.com.ralvilix.talent.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PortfolioTransferDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DealRecord> records;
    private String dateText;
    TransferClickListener clickListener;
    HeaderClickListener headerListener;

    public PortfolioTransferDetailAdapter(final HeaderClickListener headerListener, final TransferClickListener listener) {
        this.headerListener = headerListener;
        this.clickListener = listener;
    }

    /**
     * Keeps a reference to the given list rather than a copy and redraws every row. Both the list
     * and the date are read at bind time.
     */
    public final void setData(ArrayList<DealRecord> list, String date) {
        this.records = list;
        this.dateText = date;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // With no records there are no rows at all, not even the header. Otherwise the header adds
        // one, e.g. three records give four rows.
        if (this.records == null || this.records.size() == 0) {
            return 0;
        }
        return 1 + this.records.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_TITLE: {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.portfolio_detail_transfer_listtitle, parent, false));
            }
            case TYPE_ITEM: {
                return new TransferViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.portfolio_detail_transfer_listitem, parent, false));
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides which branch binds. It follows from the type that
        // getItemViewType returned and onCreateViewHolder acted on.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            String nameText = "最新调仓";
            // The stored date is wrapped in parentheses and shown beside the fixed title text.
            String dateText = "(" + this.dateText + ")";
            viewHolder.nameView.setText(nameText);
            viewHolder.dateView.setText(dateText);
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (headerListener != null) {
                        headerListener.onHeaderClick();
                    }
                }
            });
        } else if (holder instanceof TransferViewHolder) {
            // The position is shifted by one for the header, e.g. row 2 shows records.get(1).
            // Because record is final, the click reports this record until the holder is bound
            // again.
            final DealRecord record = records.get(position - 1);
            TransferViewHolder.bind((TransferViewHolder) holder, record);
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTransferClick(record);
                    }
                }
            });
        }
    }

    /**
     * Only position 0 is the title; every other position is a record item.
     */
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dateView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            dateView = (TextView) itemView.findViewById(R.id.dateTv);
        }
    }
    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 2;

    public interface HeaderClickListener {
        void onHeaderClick();
    }
}
