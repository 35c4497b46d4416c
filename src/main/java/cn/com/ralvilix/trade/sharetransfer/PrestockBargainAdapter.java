/*
 * Shows prestock bargain records in a RecyclerView list, where each row is a list of ColumnInfo.
 * onCreateViewHolder inflates one item layout and wraps it in a BargainViewHolder, which looks up
 * its six text views once. On each bind, update fetches the row at that position, turns it into a
 * map by key and writes six columns into the matching views.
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

public final class PrestockBargainAdapter extends BaseListAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; attaching it
        // here would add the view twice.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharetransfer_prestk_bargain_item, parent, false);
        return new BargainViewHolder(item);
    }

    /**
     * An inner (non-static) class, so update can reach the enclosing adapter's getItem through
     * PrestockBargainAdapter.this.
     */
    public final class BargainViewHolder extends BaseListAdapter<ArrayList<ColumnInfo>, BaseListAdapter.BaseViewHolder>.BaseViewHolder {
        TextView stockName;
        TextView stockCode;
        TextView time;
        TextView matchPrice;
        TextView matchQty;
        TextView matchCode;
        public BargainViewHolder(View view) {
            super(view);
            stockName = view.findViewById(R.id.stockName);
            stockCode = view.findViewById(R.id.stockCode);
            time = view.findViewById(R.id.time);
            matchPrice = view.findViewById(R.id.cjjg);
            matchQty = view.findViewById(R.id.cjsl);
            matchCode = view.findViewById(R.id.cjxh);
        }

        @Override
        public void update(int position) {
            // The base update runs before any binding, so the base class's per-position work
            // happens first.
            super.update(position);
            // The adapter extends the raw BaseListAdapter, so the row comes back untyped and is
            // cast back to its column list here.
            ArrayList<ColumnInfo> info = (ArrayList<ColumnInfo>) PrestockBargainAdapter.this.getItem(position);
            // A string-keyed map lets each view be bound by column key rather than by the column's
            // place in the row.
            HashMap<String, ColumnInfo> data = ContractDataUtil.toColumnMap(info);
            ContractDataUtil.bindColumnText(stockName, data, "stkname");
            ContractDataUtil.bindColumnText(stockCode, data, "stkcode");
            ContractDataUtil.bindColumnText(time, data, "matchtime");
            ContractDataUtil.bindColumnText(matchPrice, data, "matchprice");
            ContractDataUtil.bindColumnText(matchQty, data, "matchqty");
            ContractDataUtil.bindColumnText(matchCode, data, "matchcode");
        }
    }
}
