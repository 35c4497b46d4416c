/*
 * Inflates the pledge loan contract buy layout without a parent and wires its stock list to a new
 * DualListAdapter with horizontal dividers and no overscroll effect; the root view, adapter and
 * contract number text view are kept in package-visible fields.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.DualListAdapter;

public final class PledgeLoanContractBuyView {
    TextView contractNoView;

    DualListAdapter adapter;
    View mView;

    public PledgeLoanContractBuyView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.pledgeloan_contract_buy_view, null);
        adapter = new DualListAdapter();

        RecyclerView stockView = mView.findViewById(R.id.stockView);
        stockView.setAdapter(adapter);
        stockView.addItemDecoration(new HorizontalDividerDecoration(context));
        stockView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        contractNoView = mView.findViewById(R.id.buyContractNo);
    }
}
