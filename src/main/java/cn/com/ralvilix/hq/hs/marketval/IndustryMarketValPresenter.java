/*
 * Shows a short, one-shot list of quote items fetched through an AllCodeListRequest that reports
 * back to this presenter. start sends a single request only while no items are held, and adds a
 * qrytype value that depends on the fetcher's sort field. The loaded list arrives in onListLoaded
 * and is stored with setItems. refresh clears the items so that the following start sends the
 * request again.
 */
package cn.com.ralvilix.hq.hs.marketval;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.classcount.QuoteListPresenter;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.marketval.trend.AllCodeListRequest;
import cn.com.ralvilix.hq.hs.marketval.trend.FieldQueryUtil;
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.List;

public final class IndustryMarketValPresenter
        extends QuoteListPresenter<QuoteItem2>
        implements AllCodeListRequest.AllCodeListListener {
    private AllCodeListRequest fetcher;

    public IndustryMarketValPresenter(ValuationType valuationType) {
        this.fetcher = new AllCodeListRequest(this);
        // The sort field is read again in start to choose the qrytype value, so it must be set
        // before start runs.
        this.fetcher.sortField = valuationType.fieldType;
    }

    @Override
    public final void start() {
        super.start();
        // A non-null items list means data is already loaded, so start sends no request and only
        // the superclass start runs.
        if (items == null) {
            String params = "tc_mfuncno=1200&tc_sfuncno=39";
            // Only SJL and SYL add a qrytype value; any other field sends the request without one.
            switch (fetcher.sortField) {
                case SJL:
                    params = params + "&qrytype=102";
                    break;
                case SYL:
                    params = params + "&qrytype=101";
                    break;
                default:
                    break;
            }
            params = params + "&limit=6";
            HsRequester.send(fetcher.matcher.newToken("hq_hs_industry_market"), params, fetcher);
        }
    }

    @Override
    public final boolean isAutoRefresh() {
        return false;
    }

    @Override
    public final void stop() {
        super.stop();
        // Asks the matcher for a new token with an empty key, so the matcher no longer holds the
        // "hq_hs_industry_market" token used by start.
        fetcher.matcher.newToken("");
    }

    @Override
    public final void refresh() {
        stop();
        // Without this reset, the null check in start would skip the request and refresh would
        // reload nothing.
        items = null;
        start();
    }

    @Override
    public final QuoteField[] createFields() {
        return FieldQueryUtil.summaryFields;
    }

    @Override
    public final void onListLoaded(List<QuoteItem2> list) {
        setItems(list);
    }
}
