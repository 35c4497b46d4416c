/*
 * View model that loads the first six rows ranked by a valuation field, in ascending order, across
 * the two boards joined into the filter. start prepares the shared TrendRank request: it gives it
 * a fresh rank index and token, clears its pending handler work, builds the query string and sends
 * it. The results come back in onTrendLoaded, which rebuilds the item list and posts it. stop
 * pauses the request; refresh, and clearing the view model, both go through stop.
 */
package cn.com.ralvilix.hq.hs.marketval;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.marketval.trend.FieldQueryUtil;
import cn.com.ralvilix.hq.hs.marketval.trend.MarketValueTrendRequest;
import cn.com.ralvilix.hq.hs.marketval.trend.TrendRank;
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class MarketValueListLoader
        extends BaseViewModel<List<QuoteItem2>>
        implements MarketValueTrendRequest.MarketValueTrendListener {

    private MarketValueTrendRequest query;
    private List<QuoteItem2> items;

    public MarketValueListLoader(ValuationType valuationType) {
        this.query = new MarketValueTrendRequest(valuationType.fieldType,
                SortDirection.ASCEND,
                MarketBoard.A.mCode + "|" + MarketBoard.CYB.mCode,
                FieldQueryUtil.allFields,
                this);
    }

    @Override
    public final void start() {
        TrendRank pageRequest = query.request;
        QuoteField orderField = query.filter;
        SortDirection orderType = query.direction;
        // Each start raises the rank index, so the token changes; for example, index 3 becomes 4
        // and the token becomes keyPrefix + "4:0".
        pageRequest.setRankIndex(pageRequest.getRankIndex() + 1);
        // Passing null removes every pending callback and message on the request's handler.
        pageRequest.getMHandler().removeCallbacksAndMessages(null);
        pageRequest.setActive(true);
        pageRequest.setToken(TrendRank.keyPrefix + pageRequest.getRankIndex() + ":0");
        // first page of six rows, ordered by the valuation field
        pageRequest.setSubKey("tc_mfuncno=1200&tc_sfuncno=49" + HqDataUtil.buildFieldParam(pageRequest.getFieldSet())
                + "&classid=" + pageRequest.getClassId() + "&type=" + orderField.numericCode
                + "&direct=" + orderType.mCode + "&offset=0&count=6");
        // The TrendRank itself is cast to ResponseCallback and passed as the callback for the
        // response.
        HsRequester.send(pageRequest.getToken(), pageRequest.getSubKey(), (ResponseCallback) pageRequest);
    }

    @Override
    public final void stop() {
        query.request.pause();
    }

    @Override
    public final void refresh() {
        stop();
        start();
    }

    @Override
    protected final void onCleared() {
        super.onCleared();
        stop();
    }

    @Override
    public final void onTrendLoaded(List<EnumMap<QuoteField, Object>> data) {
        if (items == null) {
            // The list is created once and reused, so the same instance is posted on every load.
            items = new ArrayList<>();
        }
        // Cleared before refilling, so rows from an earlier load never mix with the new ones.
        items.clear();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                QuoteItem2 item = new QuoteItem2();
                item.fields = data.get(i);
                items.add(item);
            }
            postData(items);
        } else {
            // Null or empty data still posts the now-empty list, so observers see that there are
            // no rows.
            postData(items);
        }
    }
}
