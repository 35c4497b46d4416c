/*
 * Fetches a tip text for a symbol, stores it in the public tips field and signals
 * StockTipCallback.onTipsLoaded. Only the first table of the latest tagged response is used, and
 * errors are ignored.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class StockTipRequest implements ResponseCallback {
    private StockTipCallback callback;
    protected RequestTagger requestBuilder = new RequestTagger();

    /**
     * Set only by a non-error response. It keeps its previous value when a request fails.
     */
    public String tips;

    public StockTipRequest(StockTipCallback callback) {
        this.callback = callback;
    }

    /**
     * True only for a non-null, non-empty tip.
     */
    public final boolean hasTips() {
        return tips != null && tips.length() > 0;
    }

    public final boolean requestStockTip(String symbol) {
        String parm = "tc_mfuncno=1100&tc_sfuncno=214" + "&symbol=" + symbol;
        HqRequestSender.send(this.requestBuilder.withSequence("stock_tip"), parm, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {

    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // Ignores responses to superseded requests.
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        if (tables.length == 0) {
            return;
        }
        RecordTable table = tables[0];
        // An error table leaves tips unchanged and triggers no callback.
        if (table != null && !table.isError()) {
            this.tips = table.getString("tips");
            this.callback.onTipsLoaded();
        }
    }

    public interface StockTipCallback {
        void onTipsLoaded();
    }
}
