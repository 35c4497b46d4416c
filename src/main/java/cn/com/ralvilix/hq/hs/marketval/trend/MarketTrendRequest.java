package cn.com.ralvilix.hq.hs.marketval.trend;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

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

    private Function1<ErrorKind, Unit> onSuccess = new Function1<ErrorKind, Unit>() {
        @Override
        public final Unit invoke(ErrorKind param1) {
            listener.onData(param1);
            return null;
        }
    };
    private Function1<String, Unit> onError = new Function1<String, Unit>() {
        @Override
        public final Unit invoke(String param1) {
            listener.onError4(param1);
            return null;
        }
    };
    /**
     * The Integer is passed on as the page number. Unboxing it throws if it is null.
     */
    private Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit> onData = new Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit>() {
        @Override
        public final Unit invoke(Integer integer, java.util.List<? extends EnumMap<QuoteField, Object>> enumMaps) {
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
