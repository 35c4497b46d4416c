/*
 * Shows historical records by pairing HistoricalTradeQuery with HistoryLotteryAdapter and its own
 * header layout on top of BaseQueryFragment. The host context must implement OnLszqListener, and
 * the host is asked to refresh its data once this page's view exists.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.stock.BaseStockQuery;
import cn.com.ralvilix.model.trade.stock.HistoricalTradeQuery;
import cn.com.ralvilix.trade.R;

public class NewStockLszqFragment extends BaseQueryFragment {
    private OnLszqListener listener;

    public interface OnLszqListener {
        void refreshData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message that names the context.
            listener = (OnLszqListener)context;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()+" must implement OnLszqListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        dateTabLayout.setEndTimeFix(-1);
        // onAttach runs before onViewCreated, so listener is already set and a refresh request
        // goes out on every view creation.
        listener.refreshData();
    }

    @Override
    protected final int getHeadLayoutId() {
        return R.layout.trade_newstock_lszq_fragment;
    }

    @Override
    protected final BaseStockQuery createQueryModel(OrderListener listener) {
        return new HistoricalTradeQuery(listener);
    }

    @Override
    protected final NewStockItemAdapter createAdapter() {
        return new HistoryLotteryAdapter();
    }
}
