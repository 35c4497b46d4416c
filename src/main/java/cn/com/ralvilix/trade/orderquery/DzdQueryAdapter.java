/*
 * Lists entries where each row is a group of ColumnInfo columns rather than a fixed field map.
 * onBindViewHolder takes the group for the position and turns it into a map keyed by column key.
 * It then reads code, market, name, digest, date, match price, quantity and fund effect from that
 * map by TradeField key. Tapping a row hands the whole group to the listener held by
 * GroupedItemsAdapter, so the receiver gets every column, not only the ones shown.
 */
package cn.com.ralvilix.trade.orderquery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电子对账单查询adapter
 *
 */
public final class DzdQueryAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DzdQueryHolder holder = (DzdQueryHolder) viewHolder;
        // The list is final because the click listener below captures it, and each bind captures
        // the group of the current position.
        final ArrayList<ColumnInfo> list = getGroup(position);
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(list);
        holder.stockCodeView.setStockCode(ContractDataUtil.getColumnValue(map, TradeField.CODE.key));

        holder.stockCodeView.setMarket(ContractDataUtil.getColumnValue(map, TradeField.MARKET.key));
        ContractDataUtil.bindColumnText(holder.stockNameView, map, TradeField.NAME.key);
        ContractDataUtil.bindColumnText(holder.digestView, map, TradeField.DIGESTNAME.key);
        // 委托日期不完整时改用清算日期
        String value = ContractDataUtil.getColumnValue(map, TradeField.ORDERDATE.key);
        // For example, a null or three-character value falls through to CLEARDATE, while any value
        // of four or more characters is shown as it is.
        if (value != null && value.length() >= 4) {
            ContractDataUtil.bindColumnText(holder.dateView, map, TradeField.ORDERDATE.key);
        } else {
            ContractDataUtil.bindColumnText(holder.dateView, map, TradeField.CLEARDATE.key);
        }
        ContractDataUtil.bindColumnText(holder.matchPriceView, map, TradeField.MATCHPRICE.key);
        ContractDataUtil.bindColumnText(holder.matchQtyView, map, TradeField.MATCHQTY.key);
        ContractDataUtil.bindColumnText(holder.fundEffectView, map, TradeField.FUNDEFFECT2.key);
        // A new listener is set on each bind and replaces the one from the view's previous
        // position, so a recycled row always reports its current group. The listener field is read
        // at click time, so it may be assigned after binding.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(list);
                }
            }
        });
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dzd_list_item, parent, false);
        return new DzdQueryHolder(v);
    }

    /**
     * Caches the seven child views of dzd_list_item by id. dateView is the only one whose source
     * column can vary from row to row.
     */
    public static final class DzdQueryHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        StockCodeMarketView stockCodeView;
        TextView digestView;
        TextView dateView;
        TextView matchPriceView;
        TextView matchQtyView;
        TextView fundEffectView;

        public DzdQueryHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stkNameTv);
            stockCodeView = itemView.findViewById(R.id.codeMarket);
            digestView = itemView.findViewById(R.id.digestNameTv);
            dateView = itemView.findViewById(R.id.dzdDateTv);
            matchPriceView = itemView.findViewById(R.id.matchPriceTv);
            matchQtyView = itemView.findViewById(R.id.matchQtvTv);
            fundEffectView = itemView.findViewById(R.id.fundEffectTv);
        }
    }
}
