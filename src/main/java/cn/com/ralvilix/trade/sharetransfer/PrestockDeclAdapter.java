/*
 * Shows prestock declaration records in a RecyclerView list, where each row is a list of
 * ColumnInfo. onCreateViewHolder inflates the declaration item layout into a DeclViewHolder, which
 * looks up eight text views once. update fetches the row at the bound position, maps it by key and
 * writes one column into each view.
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

public final class PrestockDeclAdapter extends BaseListAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharetransfer_prestk_decl_item, parent, false);
        return new DeclViewHolder(item);
    }

    /**
     * An inner class, so update can call the enclosing adapter's getItem.
     */
    public final class DeclViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView stockName;
        TextView stockCode;
        TextView bsFlag;
        TextView time;
        TextView orderPrice;
        TextView orderQty;
        TextView confirmNum;
        TextView status;

        public DeclViewHolder(View view) {
            super(view);
            stockName = view.findViewById(R.id.stockName);
            stockCode = view.findViewById(R.id.stockCode);
            bsFlag = view.findViewById(R.id.bsFlag);
            time = view.findViewById(R.id.time);
            orderPrice = view.findViewById(R.id.wtjg);
            orderQty = view.findViewById(R.id.wtsl);
            confirmNum = view.findViewById(R.id.ydh);
            status = view.findViewById(R.id.status);
        }

        @Override
        public void update(int position) {
            super.update(position);
            // The raw base adapter hands the row back untyped, so it is cast to the column list.
            ArrayList<ColumnInfo> info = (ArrayList<ColumnInfo>) PrestockDeclAdapter.this.getItem(position);
            HashMap<String, ColumnInfo> data = ContractDataUtil.toColumnMap(info);
            ContractDataUtil.bindColumnText(stockName, data, "stkname");
            ContractDataUtil.bindColumnText(stockCode, data, "stkcode");
            // The key is passed with its leading tilde exactly as written.
            ContractDataUtil.bindColumnText(bsFlag, data, "~bsflag");
            ContractDataUtil.bindColumnText(time, data, "ordertime");
            ContractDataUtil.bindColumnText(orderPrice, data, "orderprice");
            // Each binding reads its own key, so the order of these calls does not change what
            // appears on screen.
            ContractDataUtil.bindColumnText(confirmNum, data, "confernum");
            ContractDataUtil.bindColumnText(orderQty, data, "orderqty");
            ContractDataUtil.bindColumnText(status, data, "status");
        }
    }
}
