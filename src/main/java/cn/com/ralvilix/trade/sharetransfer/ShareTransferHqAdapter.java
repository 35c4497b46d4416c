/*
 * Adapter for the transfer quote list. Each item is a list of ColumnInfo; each row's holder turns
 * that list into a map keyed by column name and binds eight text views. BaseListAdapter holds the
 * items, which BaseSearchFragment sets through setItems.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 现货交易-转让行情列表
 */

public final class ShareTransferHqAdapter extends BaseListAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharetransfer_hq_item, parent, false);
        return new HqViewHolder(v);
    }

    /**
     * An inner class rather than a static one, so update can read items through the outer
     * adapter's getItem.
     */
    public final class HqViewHolder extends BaseViewHolder {
        TextView stockName;
        TextView stockCodeView;
        TextView bsFlag;
        TextView time;
        TextView orderPriceView;
        TextView orderQtyView;
        TextView confirmNumView;
        TextView seatView;

        /**
         * Finds the eight views once per holder, so update only has to set text.
         */
        public HqViewHolder(View itemView) {
            super(itemView);

            stockName = itemView.findViewById(R.id.stockName);
            stockCodeView = itemView.findViewById(R.id.stockCode);
            bsFlag = itemView.findViewById(R.id.bsFlag);
            time = itemView.findViewById(R.id.time);
            orderPriceView = itemView.findViewById(R.id.wtjg);
            orderQtyView = itemView.findViewById(R.id.wtsl);
            confirmNumView = itemView.findViewById(R.id.ydh);
            seatView = itemView.findViewById(R.id.dfxw);
        }

        @Override
        public final void update(int pos) {
            super.update(pos);
            // Unchecked cast: each item must be an ArrayList<ColumnInfo>.
            final ArrayList<ColumnInfo> data = (ArrayList<ColumnInfo>) ShareTransferHqAdapter.this.getItem(pos);
            HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(data);

            ContractDataUtil.bindColumnText(stockName, map, "stkname");
            ContractDataUtil.bindColumnText(stockCodeView, map, "stkcode");
            ContractDataUtil.bindColumnText(bsFlag, map, "~bsflag");
            ContractDataUtil.bindColumnText(time, map, "ordertime");
            ContractDataUtil.bindColumnText(orderPriceView, map, "orderprice");
            ContractDataUtil.bindColumnText(confirmNumView, map, "confernum");
            ContractDataUtil.bindColumnText(orderQtyView, map, "orderqty");
            ContractDataUtil.bindColumnText(seatView, map, "seat");
        }
    }
}
