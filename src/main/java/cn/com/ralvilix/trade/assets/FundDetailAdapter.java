/*
 * A ListView adapter that shows one row per fund account record, each record an EnumMap of trade
 * fields. The owner sets rows. getView inflates a row view once and keeps its views in a
 * FundDetailHolder stored as the tag. For each position it then rebinds the fund id, the currency,
 * the main-account marker and four amounts from that record.
 */
package cn.com.ralvilix.trade.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.EnumMap;
import java.util.List;

public final class FundDetailAdapter extends BaseAdapter {
    /**
     * Set from outside and read directly; a null list counts as empty.
     */
    List<EnumMap<TradeField, Object>> rows;

    @Override
    public final Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public final int getCount() {
        return (rows == null) ? 0 : rows.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    private EnumMap<TradeField, Object> getRow(int position) {
        // Returns null only when rows is null, and getCount is 0 in that case.
        return (rows == null) ? null : rows.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_detail_item, parent, false);
            // The holder is kept as the tag so that recycled views skip the findViewById lookups.
            convertView.setTag(new FundDetailHolder(convertView));
        }

        FundDetailHolder holder = (FundDetailHolder) convertView.getTag();

        EnumMap<TradeField, Object> row = getRow(position);

        FundDetailHolder.bindValue(row, TradeField.YZTRANS_FUNDID, holder.fundIdView);

        Object moneyType = row.get(TradeField.YZTRANS_MONEYTYPEDESC);
        // The description is wrapped in brackets, so "ABC" shows as "[ABC]". Without a description
        // the text is cleared, so a recycled row doesn't keep the old value.
        if (moneyType != null) {
            holder.moneyTypeView.setText("[" + moneyType.toString() + "]");
        } else {
            holder.moneyTypeView.setText("");
        }

        Object fundSeq = row.get(TradeField.FUNDSEQ);
        // The marker shows only when the text of FUNDSEQ is exactly "0". A value of "1" or "00",
        // or a missing value, hides it, and INVISIBLE keeps its space.
        if ((fundSeq != null) && fundSeq.toString().equals("0")) {
            holder.mainView.setVisibility(View.VISIBLE);
        } else {
            holder.mainView.setVisibility(View.INVISIBLE);
        }

        FundDetailHolder.bindValue(row, TradeField.MARKETVALUE, holder.marketValueView);
        FundDetailHolder.bindValue(row, TradeField.STKVALUE, holder.stockValueView);
        FundDetailHolder.bindValue(row, TradeField.FUND_AVL, holder.availableView);
        FundDetailHolder.bindValue(row, TradeField.MAXDRAW, holder.maxDrawView);

        return convertView;
    }

    static final class FundDetailHolder {
        TextView fundIdView, moneyTypeView;
        View mainView;

        TextView marketValueView, stockValueView;
        TextView availableView, maxDrawView;

        public FundDetailHolder(View itemView){
            fundIdView = itemView.findViewById(R.id.fundId);
            moneyTypeView = itemView.findViewById(R.id.moneyType);
            mainView = itemView.findViewById(R.id.main);

            marketValueView = itemView.findViewById(R.id.zc);
            stockValueView = itemView.findViewById(R.id.sz);
            availableView = itemView.findViewById(R.id.ky);
            maxDrawView = itemView.findViewById(R.id.kq);
        }

        /**
         * Missing fields show "--". Only the fund id is passed through
         * TradeTextUtils.maskIfEnabled before it is shown; every other value is shown via
         * toString.
         */
        static void bindValue(EnumMap<TradeField, Object> row, TradeField field, TextView targetView) {
            Object value = row.get(field);
            if (value == null) {
                targetView.setText("--");
            } else if (field == TradeField.YZTRANS_FUNDID) {
                targetView.setText(TradeTextUtils.maskIfEnabled(value.toString()));
            } else {
                targetView.setText(value.toString());
            }
        }
    }
}
