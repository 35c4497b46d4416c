/*
 * LegacyRequest subclass that only binds an OrderListener; all request and result handling is
 * inherited unchanged.
 */
package cn.com.ralvilix.model.trade.cash;

import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

public final class BaseTradeHandler extends LegacyRequest {
    public BaseTradeHandler(OrderListener listener) {
        super(listener);
    }
}
