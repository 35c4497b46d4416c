/*
 * Shows repurchase contract records in a RecyclerView, one card per group supplied by
 * GroupedItemsAdapter. The enum fixes which column keys are read from each group.
 * onCreateViewHolder inflates the card and caches its eight text views. onBindViewHolder builds a
 * key-to-column map for the group at the bound position and copies each column's text into its
 * view. Tapping a card reports that group to the adapter's listener, if one is set.
 */
package cn.com.ralvilix.trade.rrtb;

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

import java.util.Map;

public final class ContractQueryAdapter extends GroupedItemsAdapter {


    /**
     * Each constant carries one column key. The key is used twice: once to build the row map and
     * once to look up that value in it. Showing another field therefore needs both a constant here
     * and a view in the holder.
     */
    public enum ContractQueryField {

        PRODNAME("stkname"), PRODCODE("stkcode"), ORDERDATE("orderdate"), REPURCHASEDATE("gh_matchdate"),
        ORDERPRICE("orderprice"), ORDERAMOUNT("orderqty"), MATCHAMOUNT("matchamt"), REPURCHASEAMOUNT("gh_clearedamt");

        /**
         * Package-private so the adapter can read it directly when binding each view.
         */
        String key;

        private ContractQueryField(String key){
            this.key= key;
        }

        /**
         * Returns the keys in declaration order and builds a new array on every call. The bind
         * path calls this once per row.
         */
        public final static String[] getFieldKeys(){
            final ContractQueryField[] these= ContractQueryField.values();
            final String[] keys= new String[these.length];
            int i=0;
            for (ContractQueryField f : these){
                keys[i++]= f.key;
            }
            return keys;
        }
    }

    /**
     * Every text view is looked up once, when the card is created, so binding only has to set
     * text.
     */
    public final static class ContractQueryViewHolder extends RecyclerView.ViewHolder
    {
        TextView prodNameView, prodCodeView, orderDateView, repurchaseDateView, orderPriceView,
                orderAmountView, matchAmountView, repurchaseAmountView;

        public ContractQueryViewHolder(View itemView)
        {
            super(itemView);
            prodNameView= itemView.findViewById(R.id.prodNameTv);
            prodCodeView= itemView.findViewById(R.id.prodCodeTv);
            orderDateView= itemView.findViewById(R.id.orderDateTv);
            repurchaseDateView= itemView.findViewById(R.id.repurchaseDateTv);
            orderPriceView= itemView.findViewById(R.id.orderPriceTv);
            orderAmountView= itemView.findViewById(R.id.orderAmountTv);
            matchAmountView= itemView.findViewById(R.id.matchPriceTv);
            repurchaseAmountView= itemView.findViewById(R.id.repurchasePriceTv);
        }
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ContractQueryViewHolder h= (ContractQueryViewHolder)holder;
        // Built fresh on each bind from the group at this position and the enum's full key list.
        final Map<String, ColumnInfo> row= ContractDataUtil.buildColumnMap(getGroup(position),
                ContractQueryField.getFieldKeys());
        ContractDataUtil.bindColumnText(h.prodNameView, row, ContractQueryField.PRODNAME.key);
        ContractDataUtil.bindColumnText(h.prodCodeView, row, ContractQueryField.PRODCODE.key);
        ContractDataUtil.bindColumnText(h.orderDateView, row, ContractQueryField.ORDERDATE.key);
        ContractDataUtil.bindColumnText(h.repurchaseDateView, row, ContractQueryField.REPURCHASEDATE.key);
        ContractDataUtil.bindColumnText(h.orderPriceView, row, ContractQueryField.ORDERPRICE.key);
        ContractDataUtil.bindColumnText(h.orderAmountView, row, ContractQueryField.ORDERAMOUNT.key);
        ContractDataUtil.bindColumnText(h.matchAmountView, row, ContractQueryField.MATCHAMOUNT.key);
        ContractDataUtil.bindColumnText(h.repurchaseAmountView, row, ContractQueryField.REPURCHASEAMOUNT.key);
        // A new listener replaces the old one on every bind. It uses the position captured at bind
        // time, so a click reports whatever group is at that index when the click happens.
        h.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {

                // Clicks do nothing until a listener is assigned.
                if (ContractQueryAdapter.this.listener != null) {
                    ContractQueryAdapter.this.listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        final View groupView= inflater.inflate(R.layout.rrtb_contract_query_item, parent, false);
        return new ContractQueryViewHolder(groupView);
    }
}
