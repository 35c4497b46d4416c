/*
 * Margin variant of the credit target list: it sets targetType 0, inflates the margin header into
 * the listHeader stub after the base view is built, and supplies a ShortTargetAdapter.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.com.ralvilix.trade.R;

public class CreditTargetMarginFragment extends CreditTargetFragment {
    public CreditTargetMarginFragment() {
        // Set here because the base onCreate reads it to build the presenter.
        targetType = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewStub stub = view.findViewById(R.id.listHeader);
        stub.setLayoutResource(R.layout.trade_credit_target_margin_header);
        stub.inflate();
        return view;
    }

    @Override
    protected final CreditTargetAdapter createAdapter() {
        return new ShortTargetAdapter();
    }
}
