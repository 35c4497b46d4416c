/*
 * Wraps a TrendRank query for a MarketValueTrendListener. Network errors go to listener.onData,
 * message errors go to onError4, and each result list goes to onTrendLoaded. The page number that
 * TrendRank supplies is dropped. handleResult has no body, so results arrive only through these
 * callbacks.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class MarketValueTrendRequest extends ParsedResponseHandler {
    public interface MarketValueTrendListener extends ParsedResponseListener {
        void onTrendLoaded(java.util.List<EnumMap<QuoteField, Object>> results);
    }

    /**
     * Each callback returns null where the Kotlin function type expects Unit.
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
    public TrendRank request;
    /**
     * onData is declared after request, but as a field initializer it still runs before the
     * constructor body, so TrendRank gets a non-null callback.
     */
    private Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit> onData = new Function2<Integer, java.util.List<? extends EnumMap<QuoteField, Object>>, Unit>() {
        @Override
        public final Unit invoke(Integer page, java.util.List<? extends EnumMap<QuoteField, Object>> rows) {
            ((MarketValueTrendListener) listener).onTrendLoaded((java.util.List<EnumMap<QuoteField, Object>>) rows);
            return null;
        }
    };

    public QuoteField filter;
    public SortDirection direction;

    /**
     * filter and direction are only stored on the public fields; TrendRank is built from subject,
     * fields and the three callbacks alone.
     */
    public MarketValueTrendRequest(QuoteField filter, SortDirection direction, String subject, QuoteField[] fields, MarketValueTrendListener listener) {
        super(listener);
        this.filter = filter;
        this.direction = direction;
        request = new TrendRank(subject, fields, onNetError, onError, onData);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] rts) {

    }
}
