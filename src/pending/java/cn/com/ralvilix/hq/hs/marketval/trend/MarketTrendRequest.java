package cn.com.ralvilix.hq.hs.marketval.trend;

import a.f.a.b_2;
import a.f.a.m;
import a.o;

import cn.com.ralvilix.hq.hs.marketval.trend.TrendRank;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

/**
 * Same forwarding wrapper as MarketValueTrendRequest, but built around TrendRank and reporting
 * page numbers.
 */
public final class MarketTrendRequest extends ParsedResponseHandler {
    public interface MarketTrendListener extends ParsedResponseListener {
        void onPageLoaded(int pageNo, java.util.List<EnumMap<QuoteField, Object>> results);
    }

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
    /**
     * The Integer is passed on as the page number. Unboxing it throws if it is null.
     */
    private m<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, o> onData = new m<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, o>() {
        @Override
        public final o f(Integer integer, java.util.List<? extends EnumMap<QuoteField, Object>> enumMaps) {
            int pageNo = integer;
            java.util.List<? extends EnumMap<QuoteField, Object>> res = enumMaps;
            ((MarketTrendListener) listener).onPageLoaded(pageNo, (java.util.List<EnumMap<QuoteField, Object>>) res);
            return null;
        }
    };

    public QuoteField filter;
    public SortDirection direction;
    public TrendRank request;

    public MarketTrendRequest(QuoteField filter, SortDirection direction, String subject, QuoteField[] fields, MarketTrendListener listener) {
        super(listener);
        setFilter(filter, direction);
        // The callback fields are non-null here, because field initializers run before the
        // constructor body.
        request = new TrendRank(subject, fields, onSuccess, onError, onData);
    }

    /**
     * Only the stored fields change here. The TrendRank built in the constructor is neither
     * rebuilt nor told.
     */
    public final void setFilter(QuoteField filterField, SortDirection sortDirection) {
        filter = filterField;
        direction = sortDirection;
    }

    /**
     * Empty, because results arrive only through the TrendRank callbacks.
     */
    @Override
    public final void handleResult(String tag, RecordTable[] rts) {

    }
}
