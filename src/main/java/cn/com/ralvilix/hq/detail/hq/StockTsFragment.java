/*
 * Extends the level-2 stock header with a text fetched by StockCodeLoader for the stock code and
 * shown on the prices view. The fetch is repeated on refresh, on resume and whenever the page
 * becomes visible.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.os.Bundle;

import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;

public class StockTsFragment extends StockHqLevelFragment implements StockCodeLoader.CodeCallback {
    private StockCodeLoader tradeSummaryPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses stockItem after super.onCreate, so it must be set by then.
        tradeSummaryPresenter = new StockCodeLoader(stockItem.stockCode, this);
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();

        tradeSummaryPresenter.request.queryRetString();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tradeSummaryPresenter != null) {
            tradeSummaryPresenter.request.queryRetString();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before onCreate, when the loader does not exist yet.
        if (tradeSummaryPresenter == null) {
            return;
        }

        if (isVisibleToUser) {
            tradeSummaryPresenter.request.queryRetString();
        }
    }

    @Override
    public final void onCodeLoaded(String tszl) {
        // Ignores results that arrive after the activity is gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pricesView.updateTszl(tszl);
    }
}
