/*
 * Builds and sends pledge trade requests through the BaseStockTrade hooks. The maximum-amount
 * query uses sub-function 1029 and is sent cached under a fixed key. The maximum-amount parameter
 * string uses sub-function 1015. Orders are sent uncached with sub-function 6. Each sell variant
 * routes to its buy counterpart, so the two directions differ only in the bsflag taken from the
 * order type.
 */
package cn.com.ralvilix.model.trade.pledge2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;

final public class StockOrderSender extends BaseStockTrade {
    public StockOrderSender() {
        super(false);
    }

    @Override
    public final void queryMaxBuyAmount(OrderType bsFlag, String filingParam) {
        // The price is fixed at 1.00 and does not come from any order. A null exchange is sent as
        // an empty exchid rather than the text "null".
        String postData = "tc_mfuncno=1400&tc_sfuncno=1029"
                + "&" + filingParam
                + "&bsflag=" + bsFlag.getCode()
                + "&stkcode=" + stockCode
                + "&exchid=" + (exchange != null ? exchange : "")
                + "&price=1.00";
        EnoRequests.requestCached("QueryStockMaxAmount", postData, this);
    }

    @Override
    public final void queryMaxSellAmount(OrderType bsFlag, String stockCode, String market, String filingParam) {
        // The stockCode and market arguments are ignored. The buy query is reused, and it reads
        // this object's stockCode and exchange fields.
        queryMaxBuyAmount(bsFlag, filingParam);
    }

    @Override
    public final String buildBuyMaxAmountParams(OrderEntry order, String trdpwd) {
        // secuid comes from order.detail. price is added only when order.hasPrice() is true, so an
        // order without a price leaves the parameter out.
        return "tc_mfuncno=1400&tc_sfuncno=1015&" + trdpwd + "&stkcode=" + stockCode + "&market=" + market
                + "&secuid=" + order.detail + "&bsflag=" + order.side.getCode() + (order.hasPrice() ? "&price=" + order.price : "")
                + "&version=1";
    }

    @Override
    public final String buildSellMaxAmountParams(OrderEntry order, String trdpwd) {
        // Sell uses the same string as buy, and order.side supplies the bsflag that tells them
        // apart.
        return buildBuyMaxAmountParams(order, trdpwd);
    }

    @Override
    public final void submitOrder(StockOrderItem item) {
        sendOrder(item);
    }

    /**
     * A second submission builds and sends exactly the same request as the first.
     */
    @Override
    public final void submitSecondOrder(StockOrderItem item) {
        sendOrder(item);
    }

    private void sendOrder(StockOrderItem item) {
        StringBuilder postDataBuilder = new StringBuilder();
        postDataBuilder.append("tc_mfuncno=1400&tc_sfuncno=6");
        postDataBuilder.append("&").append(item.buildFuncParams());
        postDataBuilder.append("&stkcode=").append(stockCode);
        postDataBuilder.append("&bsflag=").append(item.bsType.getCode());
        if (item.hasPrice()) postDataBuilder.append("&price=").append(item.price);
        postDataBuilder.append("&qty=").append(item.amount);
        postDataBuilder.append("&market=").append(market);
        if(item.secuid != null){
            postDataBuilder.append("&secuid=").append(item.secuid);
        }

        // elapsedRealtime is milliseconds since device boot and not wall-clock time. Two orders
        // sent from the same device therefore get different, increasing values.
        postDataBuilder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        EnoRequests.requestUncached("StockOrder", postDataBuilder.toString(), this);
    }
}
