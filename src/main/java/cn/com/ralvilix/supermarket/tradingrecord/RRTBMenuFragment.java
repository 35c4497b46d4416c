/*
 * Shows a menu of four entries and tells the hosting context which one was tapped, as a fixed
 * action string. onAttach takes the context as the RrtbInteractionListener. onCreateView inflates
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

public class RRTBMenuFragment extends BaseTradeFragment implements View.OnClickListener {
    private RrtbInteractionListener listener;
    private View cancelView;
    private View contractQueryView;
    private View orderQueryView;
    private View bargainQueryView;
    /**
     * Built around this fragment as its View.OnClickListener; this one instance is set on all four
     * entries.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    public interface RrtbInteractionListener {
        void onRrtbMenuSelected(String action);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement RrtbInteractionListener; otherwise attaching fails
            // with a ClassCastException that names the context.
            listener = (RrtbInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RRTBInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tradingrecord_rrtb_fragment, container, false);
        cancelView = view.findViewById(R.id.cancleItem);
        cancelView.setOnClickListener(clickListener);
        contractQueryView = view.findViewById(R.id.contractQueryItem);
        contractQueryView.setOnClickListener(clickListener);
        orderQueryView = view.findViewById(R.id.orderQueryItem);
        orderQueryView.setOnClickListener(clickListener);
        bargainQueryView = view.findViewById(R.id.bargainQueryItem);
        bargainQueryView.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the fields stored in onCreateView, and any other view is
        // ignored. The strings sent are "cancel", "contractQuery", "orderQuery" and
        // "bargainQuery".
        if (v.equals(cancelView)) {
            listener.onRrtbMenuSelected("cancel");
        } else if (v.equals(contractQueryView)) {
            listener.onRrtbMenuSelected("contractQuery");
        } else if (v.equals(orderQueryView)) {
            listener.onRrtbMenuSelected("orderQuery");
        } else if (v.equals(bargainQueryView)) {
            listener.onRrtbMenuSelected("bargainQuery");
        }
    }
}
