package cn.com.ralvilix.hq.hs.marketdata;

import androidx.b.g;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.TrendRequest;

public final class RateViewModel extends ViewModel implements TrendRequest.Callback  {
    private TrendRequest request;
    public o<g<String, RatioItem>> resultMap = new o<>();

    public RateViewModel() {
        request = new TrendRequest(this);
    }

    public final void startQuery() {
        request.clear();
        request.start(true);
    }

    /**
     * Despite its name, this only clears and cancels the request. It never starts a new query;
     * call startQuery for that.
     */
    public final void refresh() {
        request.clear();
        request.cancel();
    }

    @Override
    public final void onUpdate(g<String, RatioItem> indicatorMap) {
        resultMap.setValue(indicatorMap);
    }

}
