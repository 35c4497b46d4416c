/*
 * Feeds a ListView with contract query records, one EnumMap of TradeField values per row. The
 * owning fragment assigns records directly and then calls notifyDataSetChanged. getCount, getItem
 * and getView all read that list, and getContractAt turns a null list or an out-of-range position
 * into a null record. getView recycles rows through a ViewHolder kept as the view tag, fills each
 * TextView from a fixed field, and shows "--" where a value is absent.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;
import java.util.List;

public final class ContractQueryAdapter extends BaseAdapter {

    /**
     * Package-private so the fragment can swap in a new result list; null means zero rows, and the
     * list is read on every getView, so a swap needs notifyDataSetChanged to appear.
     */
    List<EnumMap<TradeField, Object>> records;

    /**
     * Caches a row's child views, looked up once when the row is inflated, so recycled rows skip
     * repeated findViewById calls.
     */
    static final class ViewHolder {
        TextView snoView;
        TextView orderDateView;
        TextView debtNoView;
        TextView debtDateView;
        TextView contractTimeView;
        TextView approvalTimeView;
        TextView statusView;
        TextView tipView;
        View tipContainer;
        public ViewHolder(View view) {
            snoView = view.findViewById(R.id.sno);
            orderDateView = view.findViewById(R.id.orderDate);
            debtNoView = view.findViewById(R.id.debtNo);
            debtDateView = view.findViewById(R.id.debtDate);
            contractTimeView = view.findViewById(R.id.contractTime);
            approvalTimeView = view.findViewById(R.id.approvalTime);
            statusView = view.findViewById(R.id.status);
            tipView = view.findViewById(R.id.tip);
            tipContainer = view.findViewById(R.id.tipBack);
        }

        /**
         * Shows "--" when the record is null or the field has no entry, otherwise the value's
         * toString, so a recycled row never keeps text from its previous record.
         */
        static void bindText(TextView view, EnumMap<TradeField, Object> record, TradeField field) {
            if (record == null) {
                view.setText("--");
                return;
            }
            Object value = record.get(field);
            if (value == null) {
                view.setText("--");
                return;
            }
            view.setText(value.toString());
        }
    }

    @Override
    public final int getCount() {
        return records == null? 0: records.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the row's EnumMap, or null past the end of the list or when no list is set.
        return getContractAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, since records carry no separate key here.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was inflated and tagged by this method earlier, so only brand-new
        // rows are inflated and given a ViewHolder.
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.trade_contract_query_item, null);
            view.setTag(new ViewHolder(view));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        EnumMap<TradeField, Object> record = getContractAt(position);

        // The order-date column shows APPLYDATE and the contract-time column shows DEFERDAYS.
        ViewHolder.bindText(holder.snoView, record, TradeField.OF_SNO);
        ViewHolder.bindText(holder.orderDateView, record, TradeField.APPLYDATE);
        ViewHolder.bindText(holder.debtNoView, record, TradeField.DEBTSNO);
        ViewHolder.bindText(holder.debtDateView, record, TradeField.DEBTDATE);
        ViewHolder.bindText(holder.contractTimeView, record, TradeField.DEFERDAYS);
        ViewHolder.bindText(holder.approvalTimeView, record, TradeField.APPROVALDATE);
        ViewHolder.bindText(holder.statusView, record, TradeField.RZRQSTATUS_DESC);

        // Visibility is set both ways on every bind because a recycled row may still show the
        // remark state of the record it held before.
        Object tipObj = record.get(TradeField.CHREMARK);
        if (tipObj == null) {
            holder.tipContainer.setVisibility(View.GONE);
        } else {
            holder.tipContainer.setVisibility(View.VISIBLE);
            holder.tipView.setText(tipObj.toString());
        }

        return view;
    }

    /**
     * Gives null instead of throwing when records is null or position is at or beyond its size.
     */
    private EnumMap<TradeField, Object> getContractAt(int position) {
        if (records != null && position < records.size()) {
            return records.get(position);
        }
        return null;
    }
}
