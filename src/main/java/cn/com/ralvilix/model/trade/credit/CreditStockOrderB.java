/*
 * Builds credit trading requests with function 508 for the max-amount queries and the creditflag
 * pair B and b. The case split runs opposite to CreditStockOrderA: uppercase B marks the buy
 * query, the buy builder and submitOrder, and lowercase b marks the sell query, the sell builder
 * and submitSecondOrder. Orders use function 510 and the amount builders use 549, as in the other
 * credit order classes here.
 */
package cn.com.ralvilix.model.trade.credit;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;

public final class CreditStockOrderB extends BaseStockTrade {
    /**
     * Takes no account flag and always passes true to BaseStockTrade, whereas CreditStockOrder and
     * CreditStockOrderA pass their caller's value.
     */
    public CreditStockOrderB() {
        super(true);
    }

    @Override
    public final void queryMaxBuyAmount(OrderType orderType, String secuidInfo) {
        // secuidInfo must already be a query fragment with no surrounding ampersands. A null
        // exchange becomes an empty exchid.
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=508")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=B")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // The buy side reads priceType and the sell side reads sellPriceType from the shared
        // TradeCache state. A null or empty code omits scale.
        String scale = TradeCache.getState().priceType.mCode;
        if (scale != null && scale.length() > 0) {
            builder.append("&scale=").append(scale);
        }

        if (isWdAccount) {
            builder.append("&iswd=1");
        }

        EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
    }

    @Override
    public final void queryMaxSellAmount(OrderType orderType, String market, String secuid, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=508")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=b")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // These are the caller's market and secuid, which shadow the inherited market. Each is
        // added only when non-empty.
        if (market != null && market.length() > 0) {
            builder.append("&market=").append(market);
        }

        if (secuid != null && secuid.length() > 0) {
            builder.append("&secuid=").append(secuid);
        }

        String scale = TradeCache.getState().sellPriceType.mCode;
        if (scale != null && scale.length() > 0) {
            builder.append("&scale=").append(scale);
        }

        if (isWdAccount) {
            builder.append("&iswd=1");
        }

        EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
    }

    @Override
    public final String buildBuyMaxAmountParams(OrderEntry entry, String secuidInfo) {
        // Returns the string for the caller to send. entry.detail goes into secuid, and price
        // appears only when entry.hasPrice is true.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=B" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "");
    }

    @Override
    public final String buildSellMaxAmountParams(OrderEntry entry, String secuidInfo) {
        // Differs from the buy builder only in its lowercase creditflag b.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=b" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "");
    }

    @Override
    public final void submitOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // price is added only when item.hasPrice is true, and secuid only when it is not null.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&creditflag=B")
                .append("&stkcode=").append(stockCode)
                .append("&bsflag=").append(item.bsType.getCode());

        if (item.hasPrice()) {
            builder.append("&price=").append(item.price);
        }

        builder.append("&qty=").append(item.amount)
                .append("&market=").append(market);

        if (item.secuid != null) {
            builder.append("&secuid=").append(item.secuid);
        }

        // ordertime is the milliseconds since boot, read just before sending through the uncached
        // path.
        builder.append("&ordertime=")
                .append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }

    @Override
    public final void submitSecondOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // Mirrors submitOrder step for step, with creditflag b in place of B and still using the
        // item's own bsType.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&creditflag=b")
                .append("&stkcode=").append(stockCode)
                .append("&bsflag=").append(item.bsType.getCode());

        if (item.hasPrice()) {
            builder.append("&price=").append(item.price);
        }

        builder.append("&qty=").append(item.amount)
                .append("&market=").append(market);

        if (item.secuid != null) {
            builder.append("&secuid=").append(item.secuid);
        }

        builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }
}
