/*
 * Binds a list of order maps keyed by TradeField into quickquery_item rows for one login type,
 * chosen at construction. The owning dialog assigns orders and cancelListener directly and calls
 * notifyDataSetChanged itself. Each row shows a direction label, time, price, quantities and
 * status. A cancel button appears only for orders whose CANCELFLAG is "T"; clicking it hands that
 * row's map back to cancelListener.
 */
package cn.com.ralvilix.trade.quickorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.MarginType;

import java.util.EnumMap;
import java.util.List;

public final class OrderAdapter extends RecyclerView.Adapter {
    /**
     * A null list counts as zero rows. A null entry skips binding entirely, so that row keeps
     * whatever the recycled holder last showed.
     */
    List<EnumMap<TradeField, Object>> orders;
    /**
     * Decides whether rows show CREDITFLAG_DESC with a margin icon or plain BSFLAGDESC.
     */
    LoginType loginType;
    /**
     * May be null, in which case cancel clicks do nothing.
     */
    OrderCancelListener cancelListener;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final OrderViewHolder orderHolder = (OrderViewHolder) holder;
        final EnumMap<TradeField, Object> order = orders.get(position);
        if (order != null) {
            // Credit accounts show the credit flag text with a MarginType icon. A blank description
            // shows "--" with no icon.
            if (loginType != null && loginType == LoginType.LOGIN_TYPE_CREDIT) {
                Object objFlagDesc = order.get(TradeField.CREDITFLAG_DESC);
                if (objFlagDesc == null || objFlagDesc.toString().length() <= 0) {
                    orderHolder.bsFlagView.setText("--");
                    orderHolder.buyFlagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    orderHolder.bsFlagView.setText(objFlagDesc.toString());
                    Object objCreditflag = order.get(TradeField.CREDITFLAG);
                    // A missing CREDITFLAG is passed to MarginType.fromCode as an empty code.
                    MarginType flagType = MarginType.fromCode(objCreditflag == null ? "" : objCreditflag.toString());
                    // The icon resource from MarginType is drawn to the left of the text in
                    // buyFlagView.
                    orderHolder.buyFlagView.setCompoundDrawablesWithIntrinsicBounds(flagType.iconRes, 0, 0, 0);
                }
            } else {
                Object objFlagDesc = order.get(TradeField.BSFLAGDESC);
                orderHolder.bsFlagView.setText(objFlagDesc == null ? "" : objFlagDesc.toString());
                // The icon is cleared explicitly because holders are recycled and may still carry
                // a drawable from an earlier bind.
                orderHolder.buyFlagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The text is the date, a space, then ORDERTIME; for example an empty OPERDATE, an
            // ORDERDATE "D" and an ORDERTIME "T" give "D T". With every field missing the text is
            // a single space.
            StringBuilder timeBuilder = new StringBuilder();
            Object objOperDate = order.get(TradeField.OPERDATE);
            String operDate = objOperDate == null ? "" : objOperDate.toString();
            if (operDate.length() == 0) {
                Object objOrderDate = order.get(TradeField.ORDERDATE);
                operDate = objOrderDate == null ? "" : objOrderDate.toString();
            }
            timeBuilder.append(operDate).append(" ");
            Object objOrderTime = order.get(TradeField.ORDERTIME);
            timeBuilder.append(objOrderTime == null ? "" : objOrderTime.toString());
            orderHolder.orderTimeView.setText(timeBuilder.toString());
            Object objOrderPrice = order.get(TradeField.ORDERPRICE);
            orderHolder.orderPriceView.setText(objOrderPrice == null ? "" : objOrderPrice.toString());
            Object objOrderQty = order.get(TradeField.ORDERQTY);
            orderHolder.orderAmountView.setText(objOrderQty == null ? "" : objOrderQty.toString());
            Object objMatchQty = order.get(TradeField.MATCHQTY);
            // The matched quantity goes into the view named marginAmountView.
            orderHolder.marginAmountView.setText(objMatchQty == null ? "" : objMatchQty.toString());

            Object objOrderStatus = order.get(TradeField.ORDERSTATUSDESC);
            orderHolder.statusView.setText(objOrderStatus == null ? "" : objOrderStatus.toString());
            Object objCancelFlag = order.get(TradeField.CANCELFLAG);
            String cancelFlag = objCancelFlag == null ? "" : objCancelFlag.toString();
            // Only the exact string "T" shows the button; a missing flag becomes "" and hides it.
            if (cancelFlag != null && cancelFlag.equals("T")) {
                orderHolder.cancelButton.setVisibility(View.VISIBLE);
                // A fresh listener on each bind captures the map for this position, so a recycled
                // button always cancels the order it currently displays.
                orderHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null)
                            cancelListener.onCancelRequested(order);
                    }
                });
            } else
                orderHolder.cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the login type is fixed here; orders and cancelListener start null and are filled in
     * later by the owner.
     */
    public OrderAdapter(LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public final int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quickquery_item, viewGroup, false);
        return new OrderViewHolder(v);
    }

    public final static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView buyFlagView;
        TextView bsFlagView;
        TextView orderTimeView;
        TextView orderPriceView;
        TextView orderAmountView;
        TextView marginAmountView;
        TextView statusView;
        Button cancelButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            buyFlagView = itemView.findViewById(R.id.buyFlagImg);
            bsFlagView = itemView.findViewById(R.id.bsFlagVal);
            orderTimeView = itemView.findViewById(R.id.orderTimeVal);
            orderPriceView = itemView.findViewById(R.id.orderPriceVal);
            orderAmountView = itemView.findViewById(R.id.orderAmountVal);
            marginAmountView = itemView.findViewById(R.id.marginAmountVal);
            statusView = itemView.findViewById(R.id.statusVal);
            cancelButton = itemView.findViewById(R.id.cancelBtn);
            // The button starts hidden; binding a non-null order then sets its visibility either
            // way.
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Receives the same map object held in orders, not a copy made here.
     */
    public interface OrderCancelListener {
        void onCancelRequested(EnumMap<TradeField, Object> order);
    }
}
