/*
 * Shows a menu of four entries and tells the hosting context which one was tapped, as a fixed
 * action string. onAttach takes the context as the PledgeLoanInteractionListener. onCreateView
 * inflates the layout and sets one shared ThrottledClickListener on each entry. onClick then maps
 * the tapped view to its action name.
 */
package cn.com.ralvilix.supermarket.tradingrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class PledgeloanMenuFragment extends BaseTradeFragment implements View.OnClickListener {

    private PledgeLoanInteractionListener listener;
    private View contractsView;
    private View orderQueryView;
    private View pointsView;
    private View rightsView;

    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all four
     * entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface PledgeLoanInteractionListener {
        void onPledgeLoanMenuSelected(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement PledgeLoanInteractionListener; otherwise attaching
            // fails with a ClassCastException that names the context.
            listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordPledgeLoanInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_pledgeloan_fragment, container, false);
        contractsView = view.findViewById(R.id.contractsItem);
        contractsView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        pointsView = view.findViewById(R.id.pointsItem);
        pointsView.setOnClickListener(clickListener);
        rightsView = view.findViewById(R.id.rightsItem);
        rightsView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and any other view is
        // ignored. The strings sent are "contractsExist", "orders", "points" and "rights".
        if (v.equals(contractsView)) {
            listener.onPledgeLoanMenuSelected("contractsExist");
        } else if (v.equals(orderQueryView)) {
            listener.onPledgeLoanMenuSelected("orders");
        } else if (v.equals(pointsView)) {
            listener.onPledgeLoanMenuSelected("points");
        } else if (v.equals(rightsView)) {
            listener.onPledgeLoanMenuSelected("rights");
        }
    }
}
