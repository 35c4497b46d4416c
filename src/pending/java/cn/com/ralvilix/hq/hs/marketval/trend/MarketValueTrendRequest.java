package cn.com.ralvilix.hq.hs.marketval.trend;

import a.f.a.b_2;
import a.f.a.m;
import a.o;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

/**
 * Wraps a ValuationRank and forwards its callbacks to the listener. handleResult is empty, so
 * results arrive only through these callbacks.
 */
public final class MarketValueTrendRequest extends ParsedResponseHandler {
    public interface MarketValueTrendListener extends ParsedResponseListener {
        void onTrendLoaded(java.util.List<EnumMap<QuoteField, Object>> results);
    }

    /**
     * Passes the ErrorKind it receives straight to listener.onData.
     */
    private b_2<ErrorKind, o> onSuccess = new b_2<ErrorKind, o>() {
        @Override
        public final o Q(ErrorKind param1) {
            listener.onData(param1);
            return null;
        }
    };
    private b_2<String, o> onError = new b_2<String, o>() {
        @Override
        public final o Q(String param1) {
            listener.onError4(param1);
            return null;
        }
    };
    public ValuationRank request;
    /**
     * The Integer argument is ignored and only the list is forwarded. The cast relies on the
     * constructor accepting only a MarketValueTrendListener.
     */
    private m<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, o> onData = new m<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, o>() {
        @Override
        public final o f(Integer integer, java.util.List<? extends EnumMap<QuoteField, Object>> enumMaps) {
            java.util.List<? extends EnumMap<QuoteField, Object>> res = enumMaps;
            ((MarketValueTrendListener) listener).onTrendLoaded((java.util.List<EnumMap<QuoteField, Object>>) res);
            return null;
        }
    };

    /**
     * filter and direction are stored but never read in this class.
     */
    public QuoteField filter;
    public SortDirection direction;

    public MarketValueTrendRequest(QuoteField filter, SortDirection direction, String subject, QuoteField[] fields, MarketValueTrendListener listener) {
        super(listener);
        this.filter = filter;
        this.direction = direction;
        // The callback fields are already initialized at this point, because field initializers
        // run after super and before the rest of the constructor.
        request = new ValuationRank(subject, fields, onSuccess, onError, onData);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] rts) {

    }
}
