/*
 * Menu of fund trading actions in which each of seven rows opens a page by handing a fixed page
 * key to the host activity through LofMenuInteractionListener. One throttled click listener serves
 * every row and picks the key by comparing the clicked view with the stored row references. The
 * host must implement the interface, or attaching fails.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class LofMenuFragment extends BaseTradeFragment {

    private LofMenuInteractionListener listener;
    private View fundSubscribeView;
    private View fundPurchaseView;
    private View fundRedeemView;
    private View fundSplitMergeView;
    private View fundTransView;
    private View fundCancelView;
    private View etfSubscribeView;
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // Each row maps to exactly one page key; a view not listed here is ignored.
            if (v.equals(fundSubscribeView)) {
                listener.openPage("lofsubscribe");
            } else if (v.equals(fundPurchaseView)) {
                listener.openPage("lofpurchase");
            } else if (v.equals(fundRedeemView)) {
                listener.openPage("lofredeem");
            } else if (v.equals(fundSplitMergeView)) {
                listener.openPage("lofsplit");
            } else if (v.equals(fundTransView)) {
                listener.openPage("loftrans");
            } else if (v.equals(etfSubscribeView)) {
                listener.openPage("etfcash");
            } else if (v.equals(fundCancelView)) {
                listener.openPage("lofcancel");
            }
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time when the host cannot receive openPage calls.
            listener = (LofMenuInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement LofMenuInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lof_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row is stored as well as wired, since dispatchClick identifies the clicked row by
        // these fields.
        fundSubscribeView = view.findViewById(R.id.fundSubscribeLL);
        fundSubscribeView.setOnClickListener(clickListener);
        fundPurchaseView = view.findViewById(R.id.fundPurchaseLL);
        fundPurchaseView.setOnClickListener(clickListener);
        fundRedeemView = view.findViewById(R.id.fundRedeemLL);
        fundRedeemView.setOnClickListener(clickListener);
        fundSplitMergeView = view.findViewById(R.id.fundSplitMergeLL);
        fundSplitMergeView.setOnClickListener(clickListener);
        fundTransView = view.findViewById(R.id.fundTransLL);
        fundTransView.setOnClickListener(clickListener);
        etfSubscribeView = view.findViewById(R.id.etfSubscribeLL);
        etfSubscribeView.setOnClickListener(clickListener);
        fundCancelView = view.findViewById(R.id.fundCancelLL);
        fundCancelView.setOnClickListener(clickListener);
    }

    /**
     * Implemented by the host activity; page is one of the fixed keys sent from dispatchClick.
     */
    public interface LofMenuInteractionListener {
        void openPage(String page);
    }
}
