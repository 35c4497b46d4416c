/*
 * Shows a menu of five entries and tells the hosting context which one was tapped, as a lower-case
 * action string. onAttach takes the context as the OpenFundInteractionListener. onCreateView
 * inflates the layout and sets one shared ThrottledClickListener on each entry. onClick then turns
 * the tapped view into its action name.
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

public class OpenFundMenuFragment extends BaseTradeFragment implements View.OnClickListener {

    private OpenFundInteractionListener listener;
    private View cancelView;
    private View orderQueryView;
    private View bargainQueryView;
    private View fixedInvestmentCancelView;
    private View accountQueryView;

    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all five
     * entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface OpenFundInteractionListener {
        void onOpenFundMenuSelected(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OpenFundInteractionListener; otherwise attaching
            // fails with a ClassCastException that names the context.
            listener = (OpenFundInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordOpenFundInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_openfund_fragment, container, false);
        cancelView = view.findViewById(R.id.cancleItem);
        cancelView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        bargainQueryView = view.findViewById(R.id.bargainQueryItem);
        bargainQueryView.setOnClickListener(clickListener);
        fixedInvestmentCancelView = view.findViewById(R.id.fixedInvestmentCancelItem);
        fixedInvestmentCancelView.setOnClickListener(clickListener);
        accountQueryView = view.findViewById(R.id.accountQueryItem);
        accountQueryView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are compared with the fields stored in onCreateView, and any other view is
        // ignored. The action strings are all lower case, and the fixed-investment entry sends
        // "myfixedinvestment" rather than a name built from its field.
        if (v.equals(cancelView)) {
            listener.onOpenFundMenuSelected("cancel");
        } else if (v.equals(orderQueryView)) {
            listener.onOpenFundMenuSelected("orderquery");
        } else if (v.equals(bargainQueryView)) {
            listener.onOpenFundMenuSelected("bargainquery");
        } else if (v.equals(fixedInvestmentCancelView)) {
            listener.onOpenFundMenuSelected("myfixedinvestment");
        } else if (v.equals(accountQueryView)) {
            listener.onOpenFundMenuSelected("accountquery");
        }
    }
}
