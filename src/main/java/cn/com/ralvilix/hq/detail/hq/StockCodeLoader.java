/*
 * Looks up a string for a given code through a RetStringQuery. When the query reports onDone, its
 * retString is passed to the CodeCallback. onError and onResponse take no action.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.detail.BaseDetailRequest;
import cn.com.ralvilix.model.hq.detail.RetStringQuery;

import com.talvirex.net.ErrorKind;

public final class StockCodeLoader implements BaseDetailRequest.RequestListener {
    private CodeCallback callback;
    public RetStringQuery request;

    public interface CodeCallback {
        void onCodeLoaded(String code);
    }

    public StockCodeLoader(String code, CodeCallback cb) {
        request = new RetStringQuery(code, this);
        callback = cb;
    }

    @Override
    public void onError(String errmsg) {

    }

    @Override
    public void onDone() {
        callback.onCodeLoaded(request.retString);
    }

    @Override
    public void onResponse(ErrorKind errorKind) {

    }
}
