/*
 * Level-quote fragment that adds a same-type bond click listener taken from the host activity. The
 * listener is handed to pricesView right after the parent builds the view. A host that does not
 * implement the listener fails at attach time with ClassCastException.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.detail.prices.BondSameTypeClickListener;

public class BondBuyBackFragment extends StockHqLevelFragment {

    private BondSameTypeClickListener sameTypeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            sameTypeListener = (BondSameTypeClickListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnBondSameTypeClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after super.onCreateView, so the listener is set on the view the parent has
        // just created.
        pricesView.setOnBondSameTypeClickListener(sameTypeListener);
        return view;
    }
}
