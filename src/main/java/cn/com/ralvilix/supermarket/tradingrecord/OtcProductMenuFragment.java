/*
 * Shows a menu of three entries and tells the hosting context which one was tapped, as a fixed
 * action string. onAttach takes the context as the OtcProductInteractionListener. onCreateView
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

public class OtcProductMenuFragment extends BaseTradeFragment implements View.OnClickListener {

    private OtcProductInteractionListener listener;
    private View cancelView;
    private View orderQueryView;
    private View contractQueryView;

    /**
     * Built around this fragment as its View.OnClickListener and set on all three entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface OtcProductInteractionListener {
        void onOtcProductMenuSelected(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OtcProductInteractionListener; otherwise attaching
            // fails with a ClassCastException.
            listener = (OtcProductInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordOtcProductInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_otcproduct_fragment, container, false);
        cancelView = view.findViewById(R.id.cancleItem);
        cancelView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        contractQueryView = view.findViewById(R.id.contractQueryItem);
        contractQueryView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and any other view is
        // ignored. The cancel entry sends "cancelOrder".
        if (v.equals(cancelView)) {
            listener.onOtcProductMenuSelected("cancelOrder");
        } else if (v.equals(orderQueryView)) {
            listener.onOtcProductMenuSelected("orderQuery");
        } else if (v.equals(contractQueryView)) {
            listener.onOtcProductMenuSelected("contractQuery");
        }
    }
}
