/*
 * Fetches a trend list for one TrendType through HsRequester and turns each row of the matching
 * result tables into a TrendItem. The token and query string are derived from the type, and
 * auto-refresh scheduling comes from AutoRefreshRequest. Results go to the TrendListener: a list
 * through onTrendList, and problems through onError.
 */
package cn.com.ralvilix.hq.hs.markettrend.query;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.HqDataUtil;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class TrendRequest extends AutoRefreshRequest {

    public TrendRequest(TrendType type, TrendListener listener) {
        super();
        this.type = type;
        this.listener = listener;
    }

    private TrendType type;

    private TrendListener listener;

    @Override
    public void start(boolean autoRefresh) {
        super.start(autoRefresh);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public String getToken() {
        // The token is per type, e.g. Rise gives "hq_hs_market_trendrise", which onData compares
        // to tell its own replies apart.
        return "hq_hs_market_trend" + type.key;
    }

    @Override
    public String createRequestUrl() {
        switch (type) {
            case MainPage: return "tc_mfuncno=1200&tc_sfuncno=26";
            // Every type except MainPage uses the same sub-function and passes its key as the
            // block parameter.
            default: return "tc_mfuncno=1200&tc_sfuncno=29&block=" + type.key;
        }
    }

    @Override
    public void sendRequest() {
        HsRequester.send(token, requestUrl, this);
    }

    @Override
    public void onError(String token, ErrorKind errorKind) {
        super.onError(token, errorKind);
        listener.onData(errorKind);
    }

    @Override
    public void onData(String token, RecordTable... results) {
        // Replies carrying another token are dropped before the base class sees them.
        if (!this.token.equals(token)) {
            return;
        }
        super.onData(token, results);
        // An empty result or a null first table is reported as a parse error; an error table
        // instead reports its first string.
        if (results.length == 0 || results[0] == null) {
            listener.onError("结果解析错误");
            return;
        }
        if (results[0].isError()) {
            listener.onError(results[0].getFirstString());
            return;
        }
        for (RecordTable result : results) {
            // Only tables with status "hssy_hqdx" or "hqtrendblk" produce a list, and others are
            // ignored; each matching table calls onTrendList once.
            switch (result.status) {
                case "hssy_hqdx":
                case "hqtrendblk":
                    List<TrendItem> items = new ArrayList<>();
                    TrendItem item;
                    for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                        item = new TrendItem();
                        item.values = HqDataUtil.parseRow(result);
                        // MainPage rows carry their own tab_url and tab_name; for block types the
                        // tag comes from the row and url is set to the type key.
                        switch (type) {
                            case MainPage:
                                item.url = result.getString("tab_url");
                                item.tag = result.getString("tab_name");
                                break;
                            default:
                                item.tag = result.getString("tag");
                                item.url = type.key;
                                break;
                        }
                        items.add(item);
                    }
                    listener.onTrendList(items);
                    break;
            }
        }
    }

    public interface TrendListener extends ParsedResponseHandler.ParsedResponseListener {
        void onTrendList(List<TrendItem> items);
    }

}
