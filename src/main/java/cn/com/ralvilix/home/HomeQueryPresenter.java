/*
 * Starts a market summary request and republishes each loaded summary through the base view
 * model's postResult, acting as that request's own callback.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.MarketSummaryModel;
import cn.com.ralvilix.home.data.MarketSummaryRequest;

public final class HomeQueryPresenter extends BaseViewModel<MarketSummaryModel.Summary>
        implements MarketSummaryRequest.Callback {

    MarketSummaryRequest queryModel = new MarketSummaryRequest(this);

    public final void startQuery() {
        queryModel.start(true);
    }

    @Override
    public final void onSummaryLoaded(MarketSummaryModel.Summary result) {
        this.postResult(result);
    }
}
