/*
 * Shows one fund order per row, with its status, dividend and redemption fields and an optional
 * error remark. onCreateViewHolder inflates the item and the holder finds its views once.
 * onBindViewHolder reads the row's EnumMap through getItemMap and passes each view and its
 * TradeField to AccountFieldBinder. The remark block is the only part whose visibility this
 * adapter sets, and that depends on ERRINFO.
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

public final class FundQueryAdapter extends SelectableEnumMapAdapter {

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FundQueryViewHolder v = (FundQueryViewHolder) holder;

        final EnumMap<TradeField, Object> qd = getItemMap(position);
        // A null map skips all binding, leaving any text from the holder's previous row in place.
        if (qd != null) {
            AccountFieldBinder.bind(v.nameView, qd, TradeField.OF_NAME);
            AccountFieldBinder.bind(v.codeView, qd, TradeField.OF_CODE);
            AccountFieldBinder.bind(v.flagView, qd, TradeField.TRDID_DESC);
            // The time view joins OPERDATE with ORDERTIME, whereas the cancel list pairs ORDERDATE
            // with ORDERTIME.
            AccountFieldBinder.bindWithSuffix(v.timeView, qd, TradeField.OPERDATE, TradeField.ORDERTIME);
            AccountFieldBinder.bind(v.orderAmtView, qd, TradeField.ORDERAMT1);
            AccountFieldBinder.bind(v.statusTextView, qd, TradeField.JJ_ORDERSTATUS_DESC);
            AccountFieldBinder.bind(v.orderQtyView, qd, TradeField.ORDERQTY1);
            AccountFieldBinder.bind(v.orderNoView, qd, TradeField.ORDERSNO3);
            AccountFieldBinder.bind(v.matchQtyView, qd, TradeField.HAVEMATCHQTY);
    		AccountFieldBinder.bind(v.dividendView, qd, TradeField.DIVIDMETHOD);
            AccountFieldBinder.bind(v.redeemView, qd, TradeField.REDEEMTYPE);
            AccountFieldBinder.bind(v.otherCodeView, qd, TradeField.OTHEROFCODE);


            // ERRINFO is read straight from the map rather than through the binder, and its
            // toString decides what shows.
            final Object errInfo = qd.get(TradeField.ERRINFO);
            // Both branches set visibility because holders are recycled: a row without an error
            // must hide a remark shown for an earlier row. Example: null or an empty string hides
            // the block, while any non-empty message shows the block with that message as its
            // text.
            if (errInfo == null || errInfo.toString().length() == 0) {
                v.remarkBackView.setVisibility(View.GONE);
            } else {
                v.remarkBackView.setVisibility(View.VISIBLE);
                v.remarkView.setText(errInfo.toString());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_fund_query_item, parent, false);
        return new FundQueryViewHolder(rootView);
    }

    public final class FundQueryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView, flagView, timeView, orderAmtView, orderQtyView, orderNoView, matchQtyView, remarkView, statusTextView;
		TextView dividendView, redeemView, otherCodeView;
        /**
         * The view whose visibility shows or hides the remark as a whole.
         */
        View remarkBackView;

        public FundQueryViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(R.id.name);
            codeView = rootView.findViewById(R.id.code);
            flagView = rootView.findViewById(R.id.flag);
            timeView = rootView.findViewById(R.id.time);
            orderAmtView = rootView.findViewById(R.id.wtje);
            statusTextView = rootView.findViewById(R.id.ztsm);

            orderQtyView = rootView.findViewById(R.id.wtsl);
            orderNoView = rootView.findViewById(R.id.wtbh);
            matchQtyView = rootView.findViewById(R.id.cjsl);
			dividendView = rootView.findViewById(R.id.fhfs);
            redeemView = rootView.findViewById(R.id.shbz);
            otherCodeView = rootView.findViewById(R.id.zhdm);
            remarkView = rootView.findViewById(R.id.remark);
            remarkBackView = rootView.findViewById(R.id.remarkBack);
        }
    }
}
