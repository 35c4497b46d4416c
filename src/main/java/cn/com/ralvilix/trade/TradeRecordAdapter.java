/*
 * Base adapter for a selectable list of trade records, each an EnumMap of fields, plus an account
 * that a subclass can attach.
 */
package cn.com.ralvilix.trade;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.List;

public abstract class TradeRecordAdapter<T extends RecyclerView.ViewHolder> extends CheckableAdapter<T> {
    protected AccountInfo account;
    protected List<EnumMap<TradeField, Object>> records;

    public TradeRecordAdapter(final OnSelectionChangedListener listener) {
        super(listener);
    }

    protected final void setAccount(final AccountInfo account) {
        this.account = account;
    }

    /**
     * The selection is cleared before the list is redrawn, so selected positions never point into
     * the old records.
     */
    public final void setRecords(final List<EnumMap<TradeField, Object>> records) {
        this.records = records;
        selectAll(false);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public final EnumMap<TradeField, Object> getRecord(final int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
