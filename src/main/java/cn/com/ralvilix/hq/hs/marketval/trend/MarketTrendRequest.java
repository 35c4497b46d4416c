/*
 * Adapts a TrendRank query to a MarketTrendListener through three callbacks passed in at
 * construction. Network errors go to listener.onData, message errors go to onError4, and each page
 * of rows goes to onPageLoaded with its page number. handleResult has no body, so results reach
 * the listener only through these callbacks. filter and direction are public fields that setFilter
 * overwrites.
 */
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

public final class MarketTrendRequest extends ParsedResponseHandler {
    public interface MarketTrendListener extends ParsedResponseListener {
        void onPageLoaded(int pageNo, java.util.List<EnumMap<QuoteField, Object>> results);
    }

    /**
     * The callbacks are field initializers, so they already exist when the constructor hands them
     * to TrendRank. Each returns null where the Kotlin function type expects Unit.
     */
    private Function1<ErrorKind, Unit> onNetError = new Function1<ErrorKind, Unit>() {
        @Override
        public final Unit invoke(ErrorKind error) {
            listener.onData(error);
            return null;
        }
    };
    private Function1<String, Unit> onError = new Function1<String, Unit>() {
        @Override
        public final Unit invoke(String message) {
            listener.onError4(message);
            return null;
        }
    };
    private Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit> onData = new Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit>() {
        @Override
        public final Unit invoke(Integer page, java.util.List<? extends EnumMap<QuoteField, Object>> rows) {
            // Auto-unboxing the Integer throws NullPointerException if TrendRank passes a null
            // page.
            int pageNo = page;
            ((MarketTrendListener) listener).onPageLoaded(pageNo, (java.util.List<EnumMap<QuoteField, Object>>) rows);
            return null;
        }
    };

    public QuoteField filter;
    public SortDirection direction;
    public TrendRank request;

    /**
     * setFilter runs before TrendRank is built; filter and direction are not passed to TrendRank.
     */
    public MarketTrendRequest(QuoteField filter, SortDirection direction, String subject, QuoteField[] fields, MarketTrendListener listener) {
        super(listener);
        setFilter(filter, direction);
        request = new TrendRank(subject, fields, onNetError, onError, onData);
    }

    /**
     * Only updates the two public fields.
     */
    public final void setFilter(QuoteField filterField, SortDirection sortDirection) {
        filter = filterField;
        direction = sortDirection;
    }

    @Override
    public final void handleResult(String tag, RecordTable[] rts) {

    }
}
