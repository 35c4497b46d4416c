/*
 * Shows pledge detail rows in a RecyclerView, one card per group from GroupedItemsAdapter. The
 * enum lists the column keys to extract. onBindViewHolder maps the group at the position by those
 * keys and copies each mapped value into its cached text view. Unlike the contract list, cards
 * here have no click handling.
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

import java.util.Map;

public final class PledgeQueryAdapter extends GroupedItemsAdapter {

    /**
     * Each constant's key is used both to build the row map and to look up one value in it.
     */
    public enum PledgeQueryField{

        POSTSTR("poststr"), STKCODE("stkcode"), BONDLASTBAL("bondlastbal"), BONDBAL("bondbal"),
        BONDAVL("bondavl"), EXCHARATE("exchrate"), MARKET("~market"), SECUID("secuid");

        String key;

        private PledgeQueryField(String key){
            this.key= key;
        }

        /**
         * Returns the keys in declaration order as a new array on each call.
         */
        public final static String[] getFieldKeys(){
            final PledgeQueryField[] these= PledgeQueryField.values();
            final String[] keys= new String[these.length];
            int i=0;
            for (PledgeQueryField f : these){
                keys[i++]= f.key;
            }
            return keys;
        }
    }

    /**
     * Caches the seven text views when the card is created, so binding only sets text.
     */
    public final static class PledgeQueryViewHolder extends RecyclerView.ViewHolder
    {
        TextView stockCodeView, bondBalView, bondLastBalView, bondAvlView, exchangeRateView, marketView, secuIdView;

        public PledgeQueryViewHolder(View itemView)
        {
            super(itemView);
            stockCodeView= itemView.findViewById(R.id.stkCodeTv);
            bondBalView= itemView.findViewById(R.id.bondBalTv);
            bondLastBalView= itemView.findViewById(R.id.bondLastBalTv);
            bondAvlView= itemView.findViewById(R.id.avlTv);
            exchangeRateView= itemView.findViewById(R.id.rateTv);
            marketView= itemView.findViewById(R.id.marketTv);
            secuIdView= itemView.findViewById(R.id.secuidTv);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PledgeQueryViewHolder h= (PledgeQueryAdapter.PledgeQueryViewHolder)holder;
        // Rebuilt for every bind from the group at this position and all enum keys.
        final Map<String, ColumnInfo> row= ContractDataUtil.buildColumnMap(getGroup(position),
                PledgeQueryField.getFieldKeys());
        ContractDataUtil.bindColumnText(h.stockCodeView, row, PledgeQueryField.STKCODE.key);
        ContractDataUtil.bindColumnText(h.bondBalView, row, PledgeQueryField.BONDBAL.key);
        ContractDataUtil.bindColumnText(h.bondLastBalView, row, PledgeQueryField.BONDLASTBAL.key);
        ContractDataUtil.bindColumnText(h.bondAvlView, row, PledgeQueryField.BONDAVL.key);
        ContractDataUtil.bindColumnText(h.exchangeRateView, row, PledgeQueryField.EXCHARATE.key);
        ContractDataUtil.bindColumnText(h.marketView, row, PledgeQueryField.MARKET.key);
        ContractDataUtil.bindColumnText(h.secuIdView, row, PledgeQueryField.SECUID.key);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself.
        final View groupView= inflater.inflate(R.layout.rrtb_pledge_query_item, parent, false);
        return new PledgeQueryViewHolder(groupView);
    }
}
