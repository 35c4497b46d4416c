/*
 * Pages through open-ended fund net values. requestPage forwards a page number to the
 * OpenEndedLoader. When data is ready, the loader's summary map and table are both passed to the
 * NavPageCallback.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.OpenEndedLoader;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

import java.util.EnumMap;

public final class NavPageLoader implements OpenEndedLoader.Listener {
    public interface NavPageCallback {
        void onResult(EnumMap<QuoteField, Object> fields, QuoteTable table);
    }

    private final OpenEndedLoader request;
    private final NavPageCallback callback;

    public NavPageLoader(String fundCode, NavPageCallback cb) {
        request = new OpenEndedLoader(this, fundCode);
        callback = cb;
    }

    public void requestPage(int page) {
        request.request(page);
    }

    @Override
    public void onDataReady() {
        callback.onResult(request.summary, request.table);
    }
}
