/*
 * Shows one RecyclerView row per appointment group: each bind turns the group's column list into a
 * field-name map and copies seven named columns into the row's text views. Rows are inflated from
 * jzl_cancel_appointment_item, and a tap hands the whole group back through the listener field
 * inherited from GroupedItemsAdapter.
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

import java.util.HashMap;

public final class CancelAppointmentAdapter extends GroupedItemsAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder below, which only ever builds
        // CancelAppointmentViewHolder.
        final CancelAppointmentViewHolder viewHolder = (CancelAppointmentViewHolder) holder;
        // The map is rebuilt on every bind, so a reused holder never reads the previous group's
        // columns; each key below must match a field name the group carries.
        final HashMap<String, ColumnInfo> columnMap = ContractDataUtil.toColumnMap(getGroup(position));
        ContractDataUtil.bindColumnText(viewHolder.productNameView, columnMap, "prodname");
        ContractDataUtil.bindColumnText(viewHolder.appointTypeView, columnMap, "~prebooktype");
        ContractDataUtil.bindColumnText(viewHolder.appointDateView, columnMap, "operdate3");
        ContractDataUtil.bindColumnText(viewHolder.executeDateView, columnMap, "execdate");
        ContractDataUtil.bindColumnText(viewHolder.appointQtyView, columnMap, "matchqty2");
        ContractDataUtil.bindColumnText(viewHolder.appointAmtView, columnMap, "matchamt2");
        ContractDataUtil.bindColumnText(viewHolder.statusView, columnMap, "~status");
        // Each bind replaces any earlier listener on a reused row. At tap time it checks listener
        // and calls getGroup with the position captured when this bind ran.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_cancel_appointment_item, parent, false);
        return new CancelAppointmentViewHolder(view);
    }

    /**
     * Holds the seven text views, looked up once per inflated row so binds need not search the
     * view tree again.
     */
    public final class CancelAppointmentViewHolder extends RecyclerView.ViewHolder {
        // 产品名称
        TextView productNameView;
        // 预约类型
        TextView appointTypeView;
        // 预约日期
        TextView appointDateView;
        // 执行日期
        TextView executeDateView;
        // 预约数量
        TextView appointQtyView;
        // 预约金额
        TextView appointAmtView;
        // 状态
        TextView statusView;

        public CancelAppointmentViewHolder(View view) {
            super(view);
            productNameView = view.findViewById(R.id.prdname);
            appointTypeView = view.findViewById(R.id.yylx);
            appointDateView = view.findViewById(R.id.yyrq);
            executeDateView = view.findViewById(R.id.zxrq);
            appointQtyView = view.findViewById(R.id.yysl);
            appointAmtView = view.findViewById(R.id.yyje);
            statusView = view.findViewById(R.id.status);
        }
    }
}
