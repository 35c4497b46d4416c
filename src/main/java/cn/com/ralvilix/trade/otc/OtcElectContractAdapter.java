/*
 * Shows each row of the selectable enum-map list as an electronic-contract item. Each row is one
 * inflated layout whose six text views receive product name, product code, sign date, customer id,
 * product account and contract log number through AccountFieldBinder. Rows come from getItemMap in
 * the base adapter.
 */
package cn.com.ralvilix.trade.otc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class OtcElectContractAdapter extends SelectableEnumMapAdapter {

    /**
     * Looks up the six text views once when the holder is created, so binding only writes text and
     * never searches the view tree.
     */
    public final class OtcElectContractViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView prdCodeView;
        TextView signDateView;
        TextView custIdView;
        TextView prdAcctView;
        TextView contractLogNoView;

        public OtcElectContractViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            prdCodeView = itemView.findViewById(R.id.cpdm);
            signDateView = itemView.findViewById(R.id.qyrq);
            custIdView = itemView.findViewById(R.id.khdm);
            prdAcctView = itemView.findViewById(R.id.cpzh);
            contractLogNoView = itemView.findViewById(R.id.qylsh);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.trade_otc_elect_contract_item, parent, false);
        return new OtcElectContractAdapter.OtcElectContractViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The cast holds because onCreateViewHolder builds this holder type for every viewType.
        final OtcElectContractAdapter.OtcElectContractViewHolder holder = (OtcElectContractAdapter.OtcElectContractViewHolder)rawHolder;

        final EnumMap<TradeField, Object> data = getItemMap(position);
        // On a null row nothing is rebound, so a recycled holder keeps the text of the row it
        // showed before.
        if (data != null) {
            // 绑定名称
            AccountFieldBinder.bind(holder.nameView, data, TradeField.PRDNAME);
            // 绑定产品代码
            AccountFieldBinder.bind(holder.prdCodeView, data, TradeField.PRDCODE);
            // 绑定签订日期
            AccountFieldBinder.bind(holder.signDateView, data, TradeField.SIGNCONTDATE);
            // 绑定客户代码
            AccountFieldBinder.bind(holder.custIdView, data, TradeField.CUSTID);
            // 绑定产品账号
            AccountFieldBinder.bind(holder.prdAcctView, data, TradeField.PRDACCT);
            // 绑定签约流水号
            AccountFieldBinder.bind(holder.contractLogNoView, data, TradeField.ELECCONTSIGNCONTLOGNO);
        }
    }
}
