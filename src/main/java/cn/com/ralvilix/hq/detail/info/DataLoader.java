/*
 * Connects a RelateListTask to an F10Listener: the task is built with this object as its listener,
 * and each callback forwards one outcome. onResponse reports a load error, onError reports no
 * data, and onDone passes on the task's results. Each of the three callbacks clears the loading
 * flag before calling the listener.
 */
package cn.com.ralvilix.hq.detail.info;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.RelateListTask;

public final class DataLoader implements BaseDetailRequest.RequestListener {
    String stockCode;
    private F10Listener callback;
    RelateListTask request;
    /**
     * Every callback resets this to false, whichever outcome arrives.
     */
    boolean loading = false;

    @Override
    public final void onResponse(ErrorKind networkError) {
        loading = false;
        callback.onLoadError();
    }

    @Override
    public final void onError(String error) {
        loading = false;
        callback.onNoData();
    }

    @Override
    public final void onDone() {
        loading = false;
        // Reads results from the same task instance that the constructor created.
        callback.onItemsLoaded(request.results);
    }

    public DataLoader(F10Listener callback, String stockCode, String market) {
        request = new RelateListTask(market, this);
        this.callback = callback;
        this.stockCode = stockCode;
    }
}
