/*
 * Compact quote panel that sends clicks on same-type bond entries to its host: onAttach takes the
 * host context as a BondSameTypeClickListener, and onViewCreated gives that listener to the prices
 * view.
 */
package cn.com.ralvilix.hq.detail.hq.hqshort;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;
import cn.com.ralvilix.hq.detail.prices.BondSameTypeClickListener;

public class ShortBondBuyBackFragment extends StockDetailShortFragment {
    private BondSameTypeClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host Context must implement BondSameTypeClickListener; if it does not, attaching
        // fails with a ClassCastException that names the context.
        try {
            this.listener = (BondSameTypeClickListener)context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnBondSameTypeClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach runs before this in the fragment lifecycle, so listener is already set when it
        // is handed to the prices view.
        this.pricesView.setOnBondSameTypeClickListener(this.listener);
    }
}
