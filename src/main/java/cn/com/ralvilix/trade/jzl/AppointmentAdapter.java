/*
 * Binds reservation query rows into a RecyclerView list of item cards. Each bind looks up the
 * row's columns by the seven keys declared in AppointmentField and copies each column's text into
 * its TextView. It also sets a click that hands the same row to the inherited listener.
 * onCreateViewHolder inflates the item layout, and AppointmentViewHolder resolves its seven
 * TextViews once, so binding only has to set text.
 */
package cn.com.ralvilix.trade.jzl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

/**
 *  预约持仓/购回查询 预约持仓
 */
public final class AppointmentAdapter extends GroupedItemsAdapter {

    /**
     * Column keys shown in each row, in declaration order; each string is used exactly as written
     * when looking up the row's columns.
     */
    public enum AppointmentField {
        PRODNAME("prodname"), // 产品名称
        PREBOOKTYPE("~prebooktype"), // 预约类型
        OPERDATE("operdate3"), //申报日期
        EXECDATE("execdate"), //执行日期
        MATCHQTY("matchqty2"), //合同数量
        MATCHAMT("matchamt2"), //合同金额
        STATUS("~jstatus"); // 委托状态

        String fieldName;
        AppointmentField(String field) {
            this.fieldName = field;
        }

        /**
         * Builds a new array on each call by walking values() in declaration order, so index 0 is
         * "prodname" and index 6 is "~jstatus". A new constant adds its key here with no other
         * change.
         */
        public static String[] getFieldNames() {
            String[] keys = new String[AppointmentField.values().length];
            int i = 0;
            for (AppointmentField field : AppointmentField.values()) {
                keys[i] = field.fieldName;
                i++;
            }
            return keys;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppointmentViewHolder viewHolder = (AppointmentViewHolder)holder;
        // The map is rebuilt on every bind from the row at this position, and only the seven
        // declared keys are requested.
        Map<String, ColumnInfo> columns = ContractDataUtil.buildColumnMap(getGroup(position), AppointmentField.getFieldNames());

        ContractDataUtil.bindColumnText(viewHolder.prodNameView, columns, AppointmentField.PRODNAME.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.prebookTypeView, columns, AppointmentField.PREBOOKTYPE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.operDateView, columns, AppointmentField.OPERDATE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.execDateView, columns, AppointmentField.EXECDATE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.matchQtyView, columns, AppointmentField.MATCHQTY.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.matchAmtView, columns, AppointmentField.MATCHAMT.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.statusView, columns, AppointmentField.STATUS.fieldName);

        // A fresh listener replaces the one left from the view's previous row. At click time it
        // reads getGroup with the position captured at bind, and it does nothing when no listener
        // is set.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_appointment_query_item, parent, false);
        return new AppointmentViewHolder(itemView);
    }

    public static final class AppointmentViewHolder extends RecyclerView.ViewHolder {
        TextView prodNameView;
        TextView prebookTypeView;
        TextView operDateView;
        TextView execDateView;
        TextView matchQtyView;
        TextView matchAmtView;
        TextView statusView;

        /**
         * Each view is looked up once per holder, so a recycled holder is rebound without further
         * findViewById calls.
         */
        public AppointmentViewHolder(View itemView) {
            super(itemView);
            prodNameView = itemView.findViewById(R.id.prodNameTv);
            prebookTypeView = itemView.findViewById(R.id.prebookTypeTv);
            operDateView = itemView.findViewById(R.id.operDateTv);
            execDateView = itemView.findViewById(R.id.execDateTv);
            matchQtyView = itemView.findViewById(R.id.matchQtyTv);
            matchAmtView = itemView.findViewById(R.id.matchAmtTv);
            statusView = itemView.findViewById(R.id.statusTv);
        }
    }
}
