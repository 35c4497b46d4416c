/*
 * Binds each group of columns from GroupedItemsAdapter into a row showing stock code with market,
 * stock name and usable share balance, and turns taps on the row's option view into a listener
 * call. onBindViewHolder stores the row position in the holder. The holder's click handler later
 * reads the group again by that position, converts it to a column map and passes name, code,
 * securities account and balance to ComplementaryListener. Rows whose group is null are left
 * unbound, and their taps do nothing.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.ArrayList;
import java.util.HashMap;

public final class PledgeLoanComplementaryAdapter extends GroupedItemsAdapter {

    /**
     * Receiver of option taps, set once in the constructor; onClick calls it without a null check.
     */
    ComplementaryListener listener;

    public PledgeLoanComplementaryAdapter(ComplementaryListener l) {
        listener = l;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_pledgeloan_complementary_item, parent, false);
        return new ComplementaryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        ComplementaryViewHolder holder = (ComplementaryViewHolder) baseHolder;
        // The position is stored before the null check, so a later tap looks up the group for the
        // position this row was last bound to, even when binding stops early.
        holder.position = position;
        ArrayList<ColumnInfo> group = getGroup(position);
        if (group == null)
            return;

        HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

        holder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(m, "stkcode"));
        ContractDataUtil.bindColumnText(holder.shareBalanceView, m, "sharesusablebal");
        ContractDataUtil.bindColumnText(holder.stockNameView, m, "secname");

        String market = ContractDataUtil.getColumnValue(m, "market");
        holder.codeMarketView.setMarket(market);
    }

    public final class ComplementaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;

        StockCodeMarketView codeMarketView;
        TextView stockNameView;
        TextView shareBalanceView;
        TextView optionView;

        public ComplementaryViewHolder(View v) {
            super(v);

            codeMarketView = v.findViewById(R.id.codeMarket);

            stockNameView = v.findViewById(R.id.stockName);
            shareBalanceView = v.findViewById(R.id.kzy);

            optionView = v.findViewById(R.id.opt);
            // Only the option view gets a click handler, so taps elsewhere on the row are not
            // handled here.
            optionView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (view.equals(optionView)) {
                ArrayList<ColumnInfo> group = getGroup(position);
                if (group == null)
                    return;

                HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

                // Values come from the group at the stored position at tap time, not from the text
                // the row's views currently show.
                listener.onOptionClick(ContractDataUtil.getColumnValue(m, "secname"),
                        ContractDataUtil.getColumnValue(m, "stkcode"),
                        ContractDataUtil.getColumnValue(m, "secacct"),
                        ContractDataUtil.getColumnValue(m, "sharesusablebal")
                );
            }
        }
    }

    public interface ComplementaryListener {

        void onOptionClick(String stockName, String stockCode, String seAcct, String balance);
    }
}
