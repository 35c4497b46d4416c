/*
 * Lists level-2 purchase orders, each a map from field name to FieldInfo, one row per order. Each
 * bind copies the product name, maturity date, payment mode, amount and purchase date into text
 * views as plain text. The status value goes through RichText.parse and is set as a spannable, so
 * any markup in it can style the text.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.Map;

public final class OrderAdapter extends BaseListAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root = inflater.inflate(R.layout.mine_level2_order_item,parent,false);
        return new OrderItemHolder(root);
    }

    /**
     * The holder looks up its six text views once and refills them on every update.
     */
    public final class OrderItemHolder extends BaseListAdapter<Map<String, FieldInfo>, BaseListAdapter.BaseViewHolder>.BaseViewHolder {
        TextView prdNameTv;
        TextView statusTv;
        TextView timeTv;
        TextView payTypeTv;
        TextView moneyTv;
        TextView dateTv;
        public OrderItemHolder(View itemView) {
            super(itemView);
            prdNameTv=itemView.findViewById(R.id.prdName);
            statusTv=itemView.findViewById(R.id.status);
            timeTv=itemView.findViewById(R.id.time);
            payTypeTv=itemView.findViewById(R.id.payType);
            moneyTv=itemView.findViewById(R.id.money);
            dateTv=itemView.findViewById(R.id.date);
        }

        @Override
        public void update(int position) {
            // The base update runs before the fields are read for this position.
            super.update(position);
            Map<String, FieldInfo> item = (Map<String, FieldInfo>) OrderAdapter.this.getItem(position);
            //产品名称
            HqValueText.bindPlainText(item,prdNameTv,"prdname");
            //状态
            RichText richText = RichText.parse(statusTv.getContext(),HqValueText.getValueText(item,"~activationflag"));
            // The parsed rich text replaces the status text on every bind, so a recycled row shows
            // no stale status.
            statusTv.setText(richText.toSpannableString());
            //时间
            HqValueText.bindPlainText(item,timeTv,"maturedate");
            //支付方式
            HqValueText.bindPlainText(item,payTypeTv,"paymode");
            //支付金额
            HqValueText.bindPlainText(item,moneyTv,"~purchaseamt");
            //购买日期
            HqValueText.bindPlainText(item,dateTv,"opendate");

        }
    }
}
