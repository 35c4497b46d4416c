/*
 * Builds credit trading requests in the same shape as CreditStockOrder, but uses function 507 for
 * the max-amount queries and the creditflag pair a and A. Lowercase a marks the buy query, the buy
 * builder and submitOrder, while uppercase A marks the sell query, the sell builder and
 * submitSecondOrder. The buy builder and submitOrder can also carry a positionid.
 * submitSecondOrder always sends a sell with bsflag S rather than the item's own side.
 */
package cn.com.ralvilix.model.trade.credit;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;

public final class CreditStockOrderA extends BaseStockTrade {
    public CreditStockOrderA(boolean isWdAccount) {
        super(isWdAccount);
    }

    @Override
    public final void queryMaxBuyAmount(OrderType orderType, String secuidInfo) {
        // secuidInfo must already be a query fragment, because it is appended after an ampersand.
        // A null exchange is sent as an empty exchid.
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=507")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=a")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // The buy query reads priceType from TradeCache and the sell query reads sellPriceType. A
        // null or empty code leaves scale out.
        String scale = TradeCache.getState().priceType.mCode;
        if (scale != null && scale.length() > 0) {
            builder.append("&scale=").append(scale);
        }

        // iswd=1 is added only for accounts flagged at construction.
        if (isWdAccount) {
            builder.append("&iswd=1");
        }

        EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
    }

    @Override
    public final void queryMaxSellAmount(OrderType orderType, String market, String secuid, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=507")
                .append("&")
                .append(secuidInfo)
                .append("&creditflag=A")
                .append("&stkcode=").append(stockCode)
                .append("&exchid=").append(exchange != null ? exchange : "")
                .append("&version=2");

        // Here market and secuid are the caller's arguments, not the inherited fields, and each is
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
        // positionid comes from entry.note and is added whenever note is not null, even when it is
        // empty. The sell builder never sends it.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=a" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "") +
                (entry.note != null ? "&positionid=" + entry.note : "");
    }

    @Override
    public final String buildSellMaxAmountParams(OrderEntry entry, String secuidInfo) {
        // Same as the buy builder, but with creditflag A and no positionid.
        return "tc_mfuncno=1400&tc_sfuncno=549" +
                "&" +
                secuidInfo +
                "&creditflag=A" +
                "&stkcode=" + stockCode +
                "&market=" + market +
                "&secuid=" + entry.detail +
                "&bsflag=" + entry.side.getCode() +
                (entry.hasPrice() ? "&price=" + entry.price : "");
    }

    @Override
    public final void submitOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // price is added only when item.hasPrice is true, and secuid only when it is not null, as
        // in CreditStockOrder.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&creditflag=a")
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

        builder.append("&ordertime=")
                .append(String.valueOf(SystemClock.elapsedRealtime()));

        // Unlike the buy builder's note check, an empty extraParam is left out here as well as a
        // null one. When present, positionid comes after ordertime.
        if (item.extraParam != null && !item.extraParam.isEmpty()) {
            builder.append("&positionid=").append(item.extraParam);
        }
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }

    @Override
    public final void submitSecondOrder(StockOrderItem item) {
        StringBuilder builder = new StringBuilder();
        // The second leg fixes bsflag to S instead of using item.bsType, and it writes price
        // without checking item.hasPrice.
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(item.buildFuncParams())
                .append("&bsflag=S&creditflag=A")
                .append("&stkcode=").append(stockCode)
                .append("&price=").append(item.price)
                .append("&qty=").append(item.amount)
                .append("&market=").append(market);

        if (item.secuid != null) {
            builder.append("&secuid=").append(item.secuid);
        }

        // ordertime is the last parameter on this leg, and no positionid is sent.
        builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }
}
