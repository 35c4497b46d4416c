/*
 * Builds the query strings for stock max-amount queries and orders. Each uses tc_mfuncno=1400 with
 * a different tc_sfuncno, and is sent through EnoRequests under a name that BaseStockTrade
 * dispatches on. Max-amount queries go out cached and orders uncached. The strings combine
 * stockCode and exchange from the poller, the market from the last stock-info reply, and values
 * from the caller.
 */
package cn.com.ralvilix.model.trade.stock;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.config.TradeCache;

public final class StockTrade extends BaseStockTrade {

    public StockTrade(boolean isWD) {
        super(isWD);
    }

    @Override
    public final void queryMaxBuyAmount(OrderType otherside, String orderParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=4");
        sb.append("&").append(orderParams);
        sb.append("&bsflag=B");
        sb.append("&stkcode=").append(stockCode);
        // exchid is sent empty, not omitted, when exchange is unknown.
        sb.append("&exchid=").append(exchange != null ? exchange : "");
        //可加可不加 用于公式比率
        String ratio = TradeCache.getState().priceType.mCode;
        if (ratio != null && ratio.length() > 0) {
            sb.append("&scale=").append(ratio);
        }
        if (isWdAccount) {
            sb.append("&iswd=1");
        }
        sb.append("&version=2");
        // This request name sends the reply to handleStockInfoResult, which sets market and
        // exchange.
        EnoRequests.requestCached("QueryStockMaxAmount", sb.toString(), this);
    }

    @Override
    public final void queryMaxSellAmount(OrderType otherside, String market, String accountID, String orderParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=5");
        sb.append("&").append(orderParams);
        sb.append("&bsflag=S");
        sb.append("&stkcode=").append(stockCode);
        sb.append("&exchid=").append(exchange != null ? exchange : "");
        if (market != null && market.length() > 0) {
            sb.append("&market=").append(market);
        }
        if (accountID != null && accountID.length() > 0) {
            sb.append("&secuid=").append(accountID);
        }
        //可加可不加 用于公式比率
        String ratio = TradeCache.getState().sellPriceType.mCode;
        if (ratio != null && ratio.length() > 0) {
            sb.append("&scale=").append(ratio);
        }
        if (isWdAccount) {
            sb.append("&iswd=1");
        }
        sb.append("&version=2");
        EnoRequests.requestCached("QueryStockMaxAmount", sb.toString(), this);
    }

    @Override
    public final void submitOrder(StockOrderItem oir) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=6");
        sb.append("&").append(oir.buildFuncParams());
        sb.append("&stkcode=").append(stockCode);
        sb.append("&bsflag=").append(oir.bsType.getCode());
        if (oir.hasPrice()) {
            sb.append("&price=").append(oir.price);
        }
        sb.append("&qty=").append(oir.amount);
        sb.append("&market=").append(this.market);
        if (oir.secuid != null)
            sb.append("&secuid=").append(oir.secuid);
        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", sb.toString(), this);
    }

    @Override
    public final void submitSecondOrder(StockOrderItem oir) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=6");
        sb.append("&").append(oir.buildFuncParams());
        sb.append("&stkcode=").append(stockCode);
        sb.append("&bsflag=").append(oir.bsType.getCode());
        if (oir.hasPrice()) {
            sb.append("&price=").append(oir.price);
        }
        sb.append("&qty=").append(oir.amount);
        sb.append("&market=").append(this.market);
        if (oir.secuid != null)
            sb.append("&secuid=").append(oir.secuid);
        sb.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", sb.toString(), this);
    }

    @Override
    protected final String buildBuyMaxAmountParams(OrderEntry entry, String orderParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1015");
        sb.append("&").append(orderParams);
        sb.append("&stkcode=").append(stockCode);
        sb.append("&market=").append(market);
        sb.append("&secuid=").append(entry.detail);
        sb.append("&bsflag=").append(entry.side.getCode());
        if (entry.hasPrice()) {
            sb.append("&price=").append(entry.price);
        }
        sb.append("&version=1");
        return sb.toString();
    }

    @Override
    protected final String buildSellMaxAmountParams(OrderEntry entry, String orderParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1400&tc_sfuncno=1016");
        sb.append("&").append(orderParams);
        sb.append("&stkcode=").append(stockCode);
        sb.append("&market=").append(market);
        sb.append("&secuid=").append(entry.detail);
        sb.append("&version=1");
        return sb.toString();
    }
}
