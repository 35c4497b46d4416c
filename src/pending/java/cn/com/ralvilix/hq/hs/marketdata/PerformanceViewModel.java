package cn.com.ralvilix.hq.hs.marketdata;

import androidx.b.g;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o;

import cn.com.ralvilix.hq.hs.marketdata.indicator.LimitStatRequest;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;

/**
 * Publishes the latest LimitStatRequest result. The request is created in the constructor with
 * this model as its callback.
 */
public final class PerformanceViewModel extends ViewModel implements LimitStatRequest.Callback {
    public PerformanceViewModel() {
        request = new LimitStatRequest(this);
    }
    LimitStatRequest request;
    public o<g<String, RatioItem>> resultMap = new o<>();

    public o<String> firstValue = new o<>();
    public o<String> secondValue = new o<>();

    /**
     * Calls clear() before start(true). A new query should not be issued without clearing first.
     */
    public final void startQuery() {
        request.clear();
        request.start(true);
    }

    /**
     * firstValue and secondValue are set before resultMap, so anything reacting to resultMap can
     * read both values from the same response.
     */
    @Override
    public final void onLimitStat(String jrsz, String jrszb, g<String, RatioItem> indicatorMap) {
        firstValue.setValue(jrsz);
        secondValue.setValue(jrszb);
        resultMap.setValue(indicatorMap);
    }
}
