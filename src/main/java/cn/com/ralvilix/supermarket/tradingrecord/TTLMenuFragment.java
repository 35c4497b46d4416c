/*
 * Shows a menu of five entries and tells the hosting context which one was tapped, as a fixed
 * action string. onAttach takes the context as the TtlInteractionListener, whose single method is
 * onSelect. onCreateView inflates the layout and sets one shared ThrottledClickListener on each
 * entry. onClick then maps the tapped view to its action name.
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

public class TTLMenuFragment extends BaseTradeFragment implements View.OnClickListener {

    private TtlInteractionListener listener;
    private View existContractsView;
    private View orderQueryView;
    private View bargainQueryView;
    private View appointmentsView;
    private View rightsView;

    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all five
     * entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface TtlInteractionListener {
        void onSelect(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement TtlInteractionListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            listener = (TtlInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordTTLInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_ttl_fragment, container, false);
        existContractsView = view.findViewById(R.id.existContractsItem);
        existContractsView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        bargainQueryView = view.findViewById(R.id.bargainQueryItem);
        bargainQueryView.setOnClickListener(clickListener);
        appointmentsView = view.findViewById(R.id.appointmentsQueryItem);
        appointmentsView.setOnClickListener(clickListener);
        rightsView = view.findViewById(R.id.rightsItem);
        rightsView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and any other view is
        // ignored. The strings sent are plural ("existContracts", "orders", "bargains",
        // "appointments") plus "rights".
        if (v.equals(existContractsView)) {
            listener.onSelect("existContracts");
        } else if (v.equals(orderQueryView)) {
            listener.onSelect("orders");
        } else if (v.equals(bargainQueryView)) {
            listener.onSelect("bargains");
        } else if (v.equals(appointmentsView)) {
            listener.onSelect("appointments");
        } else if (v.equals(rightsView)) {
            listener.onSelect("rights");
        }
    }
}
