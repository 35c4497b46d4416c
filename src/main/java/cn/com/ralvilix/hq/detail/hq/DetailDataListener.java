/*
 * Runs a MarketZgQuery for one code and hands its first result row to a QuoteListener. The query
 * is built with this object as its HqDataSource listener, so its completion arrives at onComplete,
 * which forwards the row.
 */
package cn.com.ralvilix.hq.detail.hq;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.MarketZgQuery;

/**
 * 行情接口
 */

public final class DetailDataListener implements HqDataSource.Listener {

    public interface QuoteListener {
        void onQuoteLoaded(EnumMap<QuoteField, Object> data);
    }

    private QuoteListener listener;
    MarketZgQuery quoteDetail;

    public DetailDataListener(String code, QuoteListener listener) {
        quoteDetail = new MarketZgQuery(code, this);
        this.listener = listener;
    }

    @Override
    public final void onError8(String strErrId) {
    }

    @Override
    public final void onNetError6(ErrorKind errKind) {
    }

    @Override
    public final void onComplete() {
        // Only row 0 is forwarded; an empty result calls nothing.
        if (quoteDetail.getCount() > 0) {
            listener.onQuoteLoaded(quoteDetail.getRow(0));
        }
    }
}
