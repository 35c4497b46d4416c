/*
 * Shows the pledge-loan home menu of six function items and turns each tap into a named action
 * request to the host activity, which must implement PledgeLoanInteractionListener. All items
 * share one throttled click listener, which tells them apart by view identity.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class PledgeLoanMainFragment extends BaseTradeFragment {
    private PledgeLoanInteractionListener listener;
    private TradeMainFuncItem borrowItem;
    private TradeMainFuncItem repayItem;
    private TradeMainFuncItem pointsItem;
    private TradeMainFuncItem orderItem;
    private TradeMainFuncItem rightsItem;
    private TradeMainFuncItem contactItem;

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Casting the context at attach time makes a host without the interface fail
            // immediately, not at the first tap.
            listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanInteractionListener");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pledgeloan_main_fragment, container, false);

        borrowItem = (TradeMainFuncItem) v.findViewById(R.id.borrow);
        // The same clickListener instance serves every item, so the view references stored in
        // these fields are what dispatchClick compares against.
        borrowItem.setOnClickListener(clickListener);

        repayItem = (TradeMainFuncItem) v.findViewById(R.id.repay);
        repayItem.setOnClickListener(clickListener);

        contactItem = (TradeMainFuncItem) v.findViewById(R.id.contacts);
        contactItem.setOnClickListener(clickListener);

        orderItem = (TradeMainFuncItem) v.findViewById(R.id.orders);
        orderItem.setOnClickListener(clickListener);

        pointsItem = (TradeMainFuncItem) v.findViewById(R.id.points);
        pointsItem.setOnClickListener(clickListener);

        rightsItem = (TradeMainFuncItem) v.findViewById(R.id.rights);
        rightsItem.setOnClickListener(clickListener);

        return v;
    }

    final private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // Views are matched by reference, and each request carries a null second argument;
            // contactItem sends "contractsExist", and a click from any view not listed sends
            // nothing.
            if (v == borrowItem)
                listener.onActionRequested("borrow", null);
            else if (v == contactItem)
                listener.onActionRequested("contractsExist", null);
            else if (v == orderItem)
                listener.onActionRequested("orders", null);
            else if (v == pointsItem)
                listener.onActionRequested("points", null);
            else if (v == rightsItem)
                listener.onActionRequested("rights", null);
            else if (v == repayItem)
                listener.onActionRequested("repay", null);
        }
    };
}
