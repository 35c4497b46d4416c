/*
 * Shows one trade-match record per row of a RecyclerView list. onCreateViewHolder inflates the
 * item layout and the holder looks up its text views once. onBindViewHolder then takes the row's
 * EnumMap from the inherited getItemMap and hands each view, with one TradeField key, to
 * AccountFieldBinder, so the text shown depends on that binder.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumMap;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * 成交查询
 */
public final class BargainQueryAdapter extends SelectableEnumMapAdapter {

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BargainViewHolder instances,
        // whatever the viewType.
        final BargainViewHolder v = (BargainViewHolder) holder;

        final EnumMap<TradeField, Object> qd = getItemMap(position);
        // With a null map nothing is bound, so a recycled holder keeps the text of the row it
        // showed before.
        if (qd != null) {
            AccountFieldBinder.bind(v.nameView, qd, TradeField.OF_NAME);
            AccountFieldBinder.bind(v.codeView, qd, TradeField.OF_CODE);
            AccountFieldBinder.bind(v.flagView, qd, TradeField.TRDID_DESC);
            AccountFieldBinder.bind(v.timeView, qd, TradeField.MATCHDATE);
            AccountFieldBinder.bind(v.orderAmtView, qd, TradeField.ORDERAMT1);
            AccountFieldBinder.bind(v.orderQtyView, qd, TradeField.ORDERQTY1);
            // The order-number view is fed from ORDERSNO2, while FundQueryAdapter feeds its number
            // view from ORDERSNO3.
            AccountFieldBinder.bind(v.orderNoView, qd, TradeField.ORDERSNO2);
            AccountFieldBinder.bind(v.matchQtyView, qd, TradeField.HAVEMATCHQTY);
            AccountFieldBinder.bind(v.matchAmtView, qd, TradeField.MATCHAMT);
            AccountFieldBinder.bind(v.feeView, qd, TradeField.FEE);
            AccountFieldBinder.bind(v.otherCodeView, qd, TradeField.OTHEROFCODE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_fund_bargain_query_item, parent, false);
        return new BargainViewHolder(rootView);
    }

    /**
     * Holds the views found once at creation, so binding does not search the view tree again for
     * each row. It is non-static, so it keeps a reference to the adapter.
     */
    public final class BargainViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView, flagView, timeView, orderAmtView, orderQtyView, orderNoView, matchQtyView, matchAmtView, feeView,otherCodeView;

        public BargainViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(R.id.name);
            codeView = rootView.findViewById(R.id.code);
            timeView = rootView.findViewById(R.id.time);
            flagView = rootView.findViewById(R.id.flag);
            orderAmtView = rootView.findViewById(R.id.wtje);
            orderQtyView = rootView.findViewById(R.id.wtsl);
            orderNoView = rootView.findViewById(R.id.cjbh);
            matchQtyView = rootView.findViewById(R.id.cjsl);
            matchAmtView = rootView.findViewById(R.id.cjje);
            feeView = rootView.findViewById(R.id.sxf);
            otherCodeView = rootView.findViewById(R.id.zhdm);
        }
    }
}
