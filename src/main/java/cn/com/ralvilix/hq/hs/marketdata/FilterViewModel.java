/*
 * Restarts an UpDownRatioRequest with a chosen newSharesFlag and republishes each map it reports
 * through stockMapLiveData.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.hs.marketdata.indicator.UpDownRatioRequest;

public final class FilterViewModel extends androidx.lifecycle.ViewModel implements UpDownRatioRequest.Callback {

    public androidx.lifecycle.MutableLiveData<androidx.collection.SimpleArrayMap<String, RatioItem>> stockMapLiveData = new androidx.lifecycle.MutableLiveData<>();

    UpDownRatioRequest request = new UpDownRatioRequest(this);

    public final void setDescending(boolean newSharesFlag) {
        request.clear();
        // The flag is written after clear and before start, so the restarted request runs with the
        // new value.
        request.newSharesFlag = newSharesFlag;
        request.start(true);
    }

    @Override
    public final void onUpdate(androidx.collection.SimpleArrayMap<String, RatioItem> map) {
        stockMapLiveData.setValue(map);
    }
}
