/*
 * Builds and sends an auto-refreshing quote-list request and passes the parsed rows to a
 * MarketIndexListener. Callers first call setFilter for the type and direction, then call load or
 * loadTop. Both write requestUrl and call start, and the replies come back through onData. onData
 * drops replies with another token and reports empty or error tables through onError4. Otherwise
 * it turns each row of the "hq.zx" table into a QuoteItem2.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class MarketIndexRequest extends AutoRefreshRequest {
    public interface MarketIndexListener extends ParsedResponseHandler.ParsedResponseListener {
        void onListLoaded(List<QuoteItem2> list);
    }

    /**
     * Set once in the constructor; every result and error from onData goes here.
     */
    private MarketIndexListener listener;
    private SortDirection direction;
    private QuoteField typeFilter;
    private QuoteField[] fields;

    public MarketIndexRequest(QuoteField[] fields, MarketIndexListener listener) {
        this.listener = listener;
        this.fields = fields;
    }

    /**
     * Only stores the two values; they take effect the next time loadCount builds the URL.
     */
    public final void setFilter(QuoteField typeFilter, SortDirection direction) {
        this.typeFilter = typeFilter;
        this.direction = direction;
    }

    public final void load(int count) {
        loadCount(count);
    }

    /**
     * Parameters are appended in a fixed order: the function numbers, the optional type, the
     * optional field list, the optional direction, then offset 0, and count only when it is
     * positive. For example, with no filter, no fields and no direction, count 20 gives
     * "tc_mfuncno=1200&tc_sfuncno=40&offset=0&count=20".
     */
    public final void loadCount(int count) {
        @SuppressWarnings("StringBufferReplaceableByString")
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("tc_mfuncno=1200&tc_sfuncno=40");
        if (null != typeFilter) {
            requestBuilder.append("&type=");
            requestBuilder.append(typeFilter.numericCode);
        }
        if (null != fields && fields.length > 0) {
            requestBuilder.append(FieldQueryUtil.buildFieldQuery(fields));
        }
        if (direction != null) {
            requestBuilder.append("&direct=");
            requestBuilder.append(direction.mCode);
        }
        requestBuilder.append("&offset=0");
        if (count > 0) {
            requestBuilder.append("&count=");
            requestBuilder.append(String.valueOf(count));
        }
        requestUrl = requestBuilder.toString();
        start(true);
    }

    /**
     * Ignores typeFilter and direction, fixes count at 6 and adds no offset. Unlike loadCount, it
     * calls start with false.
     */
    public final void loadTop() {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("tc_mfuncno=1200&tc_sfuncno=40&count=6");
        if (null != fields && fields.length > 0) {
            requestBuilder.append(FieldQueryUtil.buildFieldQuery(fields));
        }
        requestUrl = requestBuilder.toString();
        start(false);
    }

    @Override
    public final void onData(String token, RecordTable[] rts) {
        // Replies for a different token return here, before super.onData or the listener sees
        // them.
        if (!this.token.equals(token)) {
            return;
        }
        super.onData(token, rts);
        if ((null == rts) || (0 == rts.length)) {
            listener.onError4("结果为空");
            return;
        }
        // The first table's error text goes straight to the listener as the message.
        if (rts[0].isError()) {
            listener.onError4(rts[0].getFirstString());
            return;
        }
        // Uses the first table whose status is "hq.zx"; if none matches, the same empty-result
        // error is reported.
        RecordTable res = null;
        for (RecordTable rt : rts) {
            if (rt.status.equals("hq.zx")) {
                res = rt;
                break;
            }
        }
        if (null == res) {
            listener.onError4("结果为空");
            return;
        }
        List<QuoteItem2> results = new ArrayList<>();
        for (res.moveFirst(); !res.isAfterLast(); res.moveNext()) {
            QuoteItem2 item = new QuoteItem2();
            // parseRow reads the row under the cursor, so it has to run inside the
            // moveFirst/moveNext loop.
            item.fields = HqDataUtil.parseRow(res);
            results.add(item);
        }
        listener.onListLoaded(results);
    }

    @Override
    public final String getToken() {
        // A constant string, so every instance reports the same token.
        return "hq_hs_index_market";
    }

    @Override
    public final String createRequestUrl() {
        return requestUrl;
    }

    @Override
    public final void sendRequest() {
        // Sends with the stored token and URL, with this object as the callback, so the reply
        // arrives at onData.
        HsRequester.send(token, requestUrl, this);
    }
}
