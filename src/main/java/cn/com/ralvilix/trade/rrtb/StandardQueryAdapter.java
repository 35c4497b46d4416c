/*
 * Binds grouped query results to RecyclerView rows, each row showing eight columns of one group.
 * The QueryField enum holds the column codes. onBindViewHolder builds a map from the group at the
 * position using every code. It then looks up each displayed column by its constant's code and
 * writes it into the matching text view of the QueryViewHolder made by onCreateViewHolder.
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

public final class StandardQueryAdapter extends GroupedItemsAdapter {

    /**
     * Each constant carries the code used as a key into the column map; codes that start with "~"
     * are used exactly as written.
     */
    public enum QueryField {
        POSTSTR("poststr"),
        STKCODE("stkcode"),
        STKTYPE("~stktype"),
        BONDASSETAVL("bondassetavl"),
        BONDUNFRZ("bondunfrz"),
        BONDFRZ("bondfrz"),
        REMAINQTY("remainqty"),
        MARKET("~market"),
        SECUID("secuid");

        String code;

        QueryField(String code) {
            this.code = code;
        }

        /**
         * Copies the codes in declaration order, so the array has one entry per constant (nine
         * here, starting "poststr", "stkcode"); each call builds a new array.
         */
        public static String[] getCodes(){
            String[] ret = new String[values().length];
            int index = 0;
            for (QueryField field : values()) {
                ret[index] = field.code;
                index++;
            }
            return ret;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        // The cast holds because onCreateViewHolder in this class always returns a
        // QueryViewHolder.
        QueryViewHolder h =  (QueryViewHolder) holder;
        // The map is rebuilt on every bind from this position's group, keyed by the codes that are
        // passed here.
        final Map<String, ColumnInfo> map = ContractDataUtil.buildColumnMap(this.getGroup(position), QueryField.getCodes());
        ContractDataUtil.bindColumnText(h.stkCodeView, map, QueryField.STKCODE.code);
        ContractDataUtil.bindColumnText(h.typeView, map, QueryField.STKTYPE.code);
        // The balance view reads remainqty and the available view reads bondassetavl, so view
        // names and codes do not match one to one.
        ContractDataUtil.bindColumnText(h.bondBalView, map, QueryField.REMAINQTY.code);
        ContractDataUtil.bindColumnText(h.bondUnFrzView, map, QueryField.BONDUNFRZ.code);
        ContractDataUtil.bindColumnText(h.avlView, map, QueryField.BONDASSETAVL.code);
        ContractDataUtil.bindColumnText(h.bondFrzView, map, QueryField.BONDFRZ.code);
        ContractDataUtil.bindColumnText(h.marketView, map, QueryField.MARKET.code);
        ContractDataUtil.bindColumnText(h.secuidView, map, QueryField.SECUID.code);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType){
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // the parent still lets the layout's own parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rrtb_standard_query_item,parent,false);
        return new QueryViewHolder(view);
    }


    /**
     * Holds the eight text views, looked up once for each inflated row.
     */
    public static final class QueryViewHolder extends RecyclerView.ViewHolder {

        TextView stkCodeView, typeView, bondBalView, bondUnFrzView, bondFrzView, avlView, marketView, secuidView;



        public QueryViewHolder(View root) {
            super(root);
            stkCodeView = root.findViewById(R.id.stkCodeTv);
            typeView = root.findViewById(R.id.typeTv);
            bondBalView = root.findViewById(R.id.bondBalTv);
            bondUnFrzView = root.findViewById(R.id.bondUnFrzTv);
            avlView = root.findViewById(R.id.avlTv);
            bondFrzView = root.findViewById(R.id.bondFrzTv);
            marketView = root.findViewById(R.id.marketTv);
            secuidView = root.findViewById(R.id.secuidTv);
        }
    }
}
