/*
 * Wraps a FinancialReportLoader for one stock. When the loader finishes, it forwards the loader's
 * reportsByPeriod map to a CwDataListener. onResponse and onError have empty bodies, so only
 * onDone reaches the callback.
 */
package cn.com.ralvilix.hq.detail.info;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.FinancialReportLoader;

public final class F10DataLoader implements BaseDetailRequest.RequestListener {
    private CwDataListener callback;
    String stockCode;
    FinancialReportLoader dataRequest;

    @Override
    public final void onResponse(ErrorKind errorKind) {
    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onDone() {
        callback.onCwDataLoaded(dataRequest.reportsByPeriod);
    }

    public F10DataLoader(CwDataListener callback, String market, String stockCode) {
        // The loader gets this object as its listener, which is how its completion reaches onDone.
        dataRequest = new FinancialReportLoader(market, this);
        this.callback = callback;
        this.stockCode = stockCode;
    }
}
