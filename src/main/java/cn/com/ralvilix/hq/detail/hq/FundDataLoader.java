/*
 * Loads quote fields for one fund code. load() sends the wrapped MarketInfoRequest2 through
 * HqRequestSender on the "jz" channel with function numbers 1100 and 30. The request's code is
 * added as the code parameter, and the request itself is passed as the receiver. When the request
 * reports onDone, its values map is handed to the DataCallback unchanged.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.MarketInfoRequest2;

import java.util.EnumMap;

public final class FundDataLoader implements MarketInfoRequest2.Listener {
    private MarketInfoRequest2 request;
    private DataCallback callback;

    public interface DataCallback {
        void onLoaded(EnumMap<QuoteField, Object> fields);
    }

    public FundDataLoader(String fundCode, DataCallback cb) {
        request = new MarketInfoRequest2(fundCode, this);
        callback = cb;
    }

    public void load() {
        MarketInfoRequest2 request = this.request;
        HqRequestSender.send("jz", "tc_mfuncno=1100&tc_sfuncno=30&code=" + request.stockCode, request);
    }

    @Override
    public void onDone() {
        callback.onLoaded(request.values);
    }
}
