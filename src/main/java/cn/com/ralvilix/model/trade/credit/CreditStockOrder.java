/*
 * Builds the request strings for margin credit stock trading on top of BaseStockTrade, which
 * supplies stockCode, exchange, market and isWdAccount and handles the replies, since this is
 * passed as the callback. submitOrder sends creditflag 6 and submitSecondOrder creditflag 7, and
 * the max-amount queries and parameter builders split the same way, 6 on the buy side and 7 on the
 * sell side. Max-amount queries use function 503 through the cached path under
 * QueryStockMaxAmount. Orders use function 510 through the uncached path under StockOrder, and the
 * amount builders only return a function 549 string for the caller to send.
 */
package cn.com.ralvilix.model.trade.credit;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;

public final class CreditStockOrder extends BaseStockTrade {
    public CreditStockOrder(boolean isWdAccount) {
        super(isWdAccount);
    }

    @Override
    public final void queryMaxBuyAmount(OrderType orderType, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        // secuidInfo is inserted as is after an ampersand, so it must already be a query fragment
        // with no leading or trailing ampersand. A null exchange is sent as an empty exchid
        // rather than the text null.
        builder.append("tc_mfuncno=1400&tc_sfuncno=503")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=6")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // The scale code is read from the shared TradeCache state: priceType for the buy query and
        // sellPriceType for the sell query. A null or empty code leaves scale out entirely.
        String scale = TradeCache.getState().priceType.mCode;
        if (scale != null && scale.length() > 0) {
            builder.append("&scale=").append(scale);
        }

        // iswd=1 is added only when the account flag passed at construction is true.
        if (isWdAccount) {
            builder.append("&iswd=1");
        }

        // Both max queries use the id QueryStockMaxAmount, so the id alone does not show whether a
        // reply belongs to a buy or a sell.
        EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
    }

    @Override
    public final void queryMaxSellAmount(OrderType orderType, String market, String secuid, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=503")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=7")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // This market parameter shadows the inherited field. It and secuid come from the caller
        // and are added only when they are non-empty.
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
        // Returns the string instead of sending it. entry.detail is sent as secuid, the inherited
        // market is used, and price appears only when entry.hasPrice is true.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=6" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "");
    }

    @Override
    public final String buildSellMaxAmountParams(OrderEntry entry, String secuidInfo) {
        // Identical to the buy builder except for creditflag 7.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=7" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "");
    }

    @Override
    public final void submitOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // item.buildFuncParams supplies the fragment after the function numbers. Price is added
        // only when item.hasPrice is true, and secuid only when it is not null.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&creditflag=6")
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

        // ordertime is the milliseconds since boot, read at the moment of sending.
        builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        // Goes through the uncached path, unlike the max-amount queries, and the reply comes back
        // as StockOrder.
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }

    @Override
    public final void submitSecondOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // Matches submitOrder step for step, with creditflag 7 in place of 6.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&creditflag=7")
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
