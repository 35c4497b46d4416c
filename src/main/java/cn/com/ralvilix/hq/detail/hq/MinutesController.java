/*
 * Runs a TradeDetailLoader for one code between start() and stop(), and forwards the loader's
 * items to the ItemsListener each time it reports a finished load.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.detail.TradeDetailLoader;

public final class MinutesController implements TradeDetailLoader.LoadListener {
    TradeDetailLoader minutesSource;
    private boolean started=false;
    private ItemsListener host;

    public MinutesController(ItemsListener callback, String full_code) {
        this.minutesSource=new TradeDetailLoader(this,full_code,20);
        this.host=callback;
    }

    public final void start() {
        // The started flag turns repeated start() or stop() calls into no-ops, so startRefresh and
        // stopRefresh always alternate.
        if (!started) {
            started=true;
            this.minutesSource.startRefresh();
        }
    }

    public final void stop() {
        if (started) {
            started=false;
            this.minutesSource.stopRefresh();
        }
    }

    @Override
    public final void onDone(){
        host.onItems(minutesSource.items);
    }
}
