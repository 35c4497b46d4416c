/*
 * Compact quote panel that asks a StockCodeLoader for a code string and passes it to the prices
 * view through updateTszl. The request is sent on every resume, every refresh and each time the
 * fragment becomes visible, whether or not a result has already arrived.
 */
package cn.com.ralvilix.hq.detail.hq.hqshort;

import android.os.Bundle;

import cn.com.ralvilix.hq.detail.hq.StockCodeLoader;
import cn.com.ralvilix.hq.detail.hq.StockDetailShortFragment;

public class ShortTsFragment extends StockDetailShortFragment implements StockCodeLoader.CodeCallback {

    private StockCodeLoader tsController;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is built in onCreate, so item must already be set when onCreate runs.
        tsController = new StockCodeLoader(item.stockCode, this);
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        tsController.request.queryRetString();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (tsController != null) {
            tsController.request.queryRetString();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can come before onCreate has built the loader, and it is then ignored.
        if (null == tsController) {
            return;
        }
        if (!isVisibleToUser) {
            return;
        }
        tsController.request.queryRetString();
    }

    @Override
    public final void onCodeLoaded(String code) {
        pricesView.updateTszl(code);
    }
}
