/*
 * Adapts a FundNavLoader to a single-method Callback: setInterval forwards a request to the
 * loader, and when the loader reports data ready, its nav table goes to the callback.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.detail.FundNavLoader;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

/**
 * 封装 {@link cn.com.ralvilix.model.hq.detail.FundNavLoader}，
 * 数据就绪后通过 {@link Callback} 把表格数据交给调用方。
 */
public final class NavLoader implements FundNavLoader.LoadCallback {
    public interface Callback {
        void onNavTable(QuoteTable navTable);
    }

    final FundNavLoader quoteSource;
    private final Callback callback;

    public NavLoader(Callback callback, String full_code) {
        this.callback = callback;
        this.quoteSource = new FundNavLoader(this, full_code);
    }

    public final void setInterval(int interval) {
        // The interval is passed straight to requestMonth; the result arrives later through
        // onDataReady.
        quoteSource.requestMonth(interval);
    }

    @Override
    public final void onDataReady() {
        callback.onNavTable(quoteSource.navTable);
    }
}
