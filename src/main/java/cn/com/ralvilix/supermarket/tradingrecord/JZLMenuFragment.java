/*
 * Shows a menu of four entries and tells the hosting context which one was tapped, as a fixed
 * action string. onAttach takes the context as the JzlInteractionListener. onCreateView inflates
 * the layout and sets one shared ThrottledClickListener on each entry. onClick then maps the
 * tapped view to its action name.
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

public class JZLMenuFragment extends BaseTradeFragment implements View.OnClickListener {
    private JzlInteractionListener listener;
    private View existContractsView;
    private View orderQueryView;
    private View appointmentsView;
    private View rightsView;

    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all four
     * entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface JzlInteractionListener {
        void onJzlMenuSelected(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement JzlInteractionListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            listener = (JzlInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TradingRecordJZLInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_jzl_fragment, container, false);
        existContractsView = view.findViewById(R.id.existContractsItem);
        existContractsView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        appointmentsView = view.findViewById(R.id.appointmentsQueryItem);
        appointmentsView.setOnClickListener(clickListener);
        rightsView = view.findViewById(R.id.rightsItem);
        rightsView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and a view that matches
        // none is ignored. listener is already set, because onAttach runs before the view is
        // created. The strings sent are "existContract", "orderQuery", "appointment" and "rights".
        if (v.equals(existContractsView)) {
            listener.onJzlMenuSelected("existContract");
        } else if (v.equals(orderQueryView)) {
            listener.onJzlMenuSelected("orderQuery");
        } else if (v.equals(appointmentsView)) {
            listener.onJzlMenuSelected("appointment");
        } else if (v.equals(rightsView)) {
            listener.onJzlMenuSelected("rights");
        }
    }
}
