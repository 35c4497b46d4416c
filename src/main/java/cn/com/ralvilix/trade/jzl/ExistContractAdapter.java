/*
 * Shows existing contracts as RecyclerView rows built from a group of columns. The ContractColumn
 * enum lists the seven column keys a row shows; each bind builds a key-to-column map limited to
 * those keys and copies each value into its text view. A tap passes listener a new list holding
 * the group's columns minus any whose field name is market.
 */
package cn.com.ralvilix.trade.jzl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExistContractAdapter extends GroupedItemsAdapter {
    /**
     * Each constant pairs a row field with the column field name its value is read from.
     */
    public enum ContractColumn {
        // 证券简称
        PRODNAME("prodname"),
        // 操作
        OPERFLAG("operflag"),
        // 卖出待购回收益率
        LASTRATE("lastrate1"),
        // 成交日期
        MATCHDATE("matchdate2"),
        // 初始股/币数
        MATCHQTY("matchqty"),
        // 初始金额
        MATCHAMT("matchamt"),
        // 待购回日期
        ENDDATE("enddate2");

        String columnKey;

        ContractColumn(String columnKey) {
            this.columnKey = columnKey;
        }

        /**
         * Returns the keys in declaration order, one per constant, so the array always has seven
         * entries with PRODNAME's key first.
         */
        public static String[] columnKeys() {
            final String[] keys = new String[values().length];
            int n = 0;
            for (ContractColumn column: values()) {
                keys[n] = column.columnKey;
                n++;
            }
            return keys;
        }
    }

    public static final class ExistContractViewHolder extends RecyclerView.ViewHolder {
        // 证券简称
        TextView prodNameView;
        // 操作
        TextView operFlagView;
        // 卖出待购回收益率
        TextView lastRateView;
        // 成交日期
        TextView matchDateView;
        // 初始股/币数
        TextView matchQtyView;
        // 初始金额
        TextView matchAmtView;
        // 待购回日期
        TextView endDateView;

        /**
         * Each view is looked up once per inflated row from jzl_existcontract_query_item.
         */
        public ExistContractViewHolder(View view) {
            super(view);
            // 证券简称
            prodNameView = view.findViewById(R.id.prodNameTv);
            // 操作
            operFlagView = view.findViewById(R.id.operFlagTv);
            // 卖出待购回收益率
            lastRateView = view.findViewById(R.id.lastRateTv);
            // 成交日期
            matchDateView = view.findViewById(R.id.matchDateTv);
            // 初始股/币数
            matchQtyView = view.findViewById(R.id.matchQtyTv);
            // 初始金额
            matchAmtView = view.findViewById(R.id.matchAmtTv);
            // 待购回日期
            endDateView = view.findViewById(R.id.endDateTv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ExistContractViewHolder contentHolder = (ExistContractViewHolder) holder;
        final List<ColumnInfo> clms = getGroup(position);
        // The key array limits which columns buildColumnMap is asked for; the map is rebuilt on
        // each bind.
        final Map<String, ColumnInfo> columnMap = ContractDataUtil.buildColumnMap(clms, ContractColumn.columnKeys());
        ContractDataUtil.bindColumnText(contentHolder.prodNameView, columnMap, ContractColumn.PRODNAME.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.operFlagView, columnMap, ContractColumn.OPERFLAG.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.lastRateView, columnMap, ContractColumn.LASTRATE.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.matchDateView, columnMap, ContractColumn.MATCHDATE.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.matchQtyView, columnMap, ContractColumn.MATCHQTY.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.matchAmtView, columnMap, ContractColumn.MATCHAMT.columnKey);
        ContractDataUtil.bindColumnText(contentHolder.endDateView, columnMap, ContractColumn.ENDDATE.columnKey);
        // A fresh list per bind that leaves the group's own list unchanged; a null or empty group
        // leaves it empty, so a tap then passes an empty list.
        final ArrayList<ColumnInfo> filtered = new ArrayList<>();
        if (clms != null && clms.size() > 0) {
            for (ColumnInfo clm: clms) {
                // The match is exact and case-sensitive, so only a field named exactly market is
                // skipped; every column's fieldName must be non-null here.
                if (clm.fieldName.equals("market")) {
                    continue;
                }
                filtered.add(clm);
            }
        }
        // The filtered list is captured now, so a tap reports the columns as they were at this
        // bind.
        contentHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(filtered);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_existcontract_query_item, parent, false);
        return new ExistContractViewHolder(view);
    }
}
