/*
 * Looks up a stock through StockQuoteQuery and, once the callback approves the result, keeps one
 * live quote row for it in a StockPageList and forwards that row to QueryCallback. The path runs
 * startQuery, then onQuote and onCheckQuote, then setCodes and a load, and finally onComplete
 * handing row 0 to onQuoteData. The querying flag ties onResume and stopQuery to that state. The
 * remaining callbacks relay errors and alert results to the matching QueryCallback methods.
 */
package cn.com.ralvilix.quantitative.warning;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;
import cn.com.ralvilix.quantitative.data.warning.WarnSubscribeHandler;
import cn.com.ralvilix.quantitative.warning2.StockQuoteQuery;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class WarnQueryPresenter implements HqDataSource.Listener, StockQuoteQuery.StockQuoteCallback {
    StockPageList data;
    StockQuoteQuery query;
    final WarnSubscribeHandler subscribeQuery = new WarnSubscribeHandler(this);
    /**
     * Set only after a quote passes onCheckQuote and cleared by stopQuery; while it is true,
     * onResume reloads the quote.
     */
    boolean querying;
    private QueryCallback listener;

    public WarnQueryPresenter(QueryCallback listener) {
        this.listener = listener;
        this.query = new StockQuoteQuery(this);
        this.data = new StockPageList();
        data.listener = this;
        // The list reports back to this presenter and requests the same fields as the quote
        // lookup.
        data.setFields(StockQuoteQuery.quoteFields);
    }

    public void onResume() {
        if(querying) {
            // Reloads the single stock set in onQuote; it does nothing before a quote has been
            // accepted.
            data.load(0, 1);
        }
    }

    public void startQuery(String input, AccountInfo curAccount) {
        query.queryQuote(input, curAccount);
    }

    public void stopQuery() {
        if(querying) {
            querying = false;
            // Cancelling only while querying means a second stopQuery call does nothing.
            data.cancel();
        }
    }

    @Override
    public void onNetError(ErrorKind err) {
        if(listener != null) {
            listener.onResponse(err);
        }
    }

    @Override
    public void onError(String msg) {
        if(listener != null) {
            listener.onNotice(msg);
        }
    }

    @Override
    public void onNetError6(ErrorKind err) {
        if (listener != null) {
            listener.onResponse(err);
        }
    }

    @Override
    public void onSuccess(String title, String msg) {
        if (listener != null) {
            listener.onWarnAdded(title, msg);
        }
    }

    @Override
    public void onQuoteNetError(ErrorKind err) {
        if (listener != null) {
            listener.onResponse(err);
        }
    }

    @Override
    public void onConflict(String title, String msg) {
        if (listener != null) {
            listener.onWarnConflict(title, msg);
        }
    }

    @Override
    public void onError(String title, String msg) {
        if (listener != null) {
            listener.onWarnError(title, msg);
        }
    }

    @Override
    public void onComplete() {
        // Only the first row is read, matching the single code set in onQuote.
        EnumMap<QuoteField, Object> map = data.getRow(0);
        if (map != null) {
            listener.onQuoteData(map);
        }
    }

    @Override
    public void onQuote(EnumMap<QuoteField, Object> stockQuote) {
        if (listener != null) {
            if (listener.onCheckQuote(stockQuote)) {
                String code = stockQuote.get(QuoteField.CODE).toString();
                String exchangeCode = stockQuote.get(QuoteField.EXCHID).toString();
                // Code and exchange are joined with a dot, so code A on exchange B is requested as
                // "A.B".
                data.setCodes(code + "." + exchangeCode);
                querying = true;
                // onResume then performs the load, because querying is now true.
                onResume();
            }
        }
    }

    @Override
    public void onError8(String msg) {
        if(listener != null) {
            listener.onError(msg);
        }
    }

    public interface QueryCallback {
        void onResponse(ErrorKind err);
        void onNotice(String txt);
        void onWarnAdded(String title, String msg);
        void onWarnConflict(String title, String msg);
        void onQuoteData(EnumMap<QuoteField, Object> quote);
        boolean onCheckQuote(EnumMap<QuoteField, Object> quote);
        void onError(String msg);
        void onWarnError(String title, String msg);
    }
}
