/*
 * Serializable set of fields for one stock order, with helpers that derive the request parameters
 * and decide whether a price is sent.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.store.UrlParams;

import java.io.Serializable;

public final class StockOrderItem implements Serializable {

    public String stockCode;

    public String stockName;

    public String extraParam;

    public String netAddr;

    public String bpv;

    public String price;

    public String amount;

    public OrderType bsType;

    public String secuid;

    public String funcParams;

    /**
     * When netAddr is set, returns funcParams with its "netaddr" parameter replaced. Otherwise it
     * returns funcParams unchanged.
     */
    public final String buildFuncParams() {
        // 构造下单参数
        if (netAddr != null && !netAddr.isEmpty()) {
            return UrlParams.replaceParam(funcParams, "netaddr", netAddr);
        }
        return funcParams;
    }

    /**
     * A price is sent only when the order type's category is non-zero and price is non-empty.
     * bsType must not be null.
     */
    public final boolean hasPrice() {
        if (bsType.getCategory() == 0 || price == null || price.length() == 0) {
            return false;
        }
        return true;
    }

}
