package com.drateto.core.listener;

import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;

/**
 * Receives pushed ticks and tick details.
 */
public interface QuoteAndTickPush extends BaseTcpIPush {
    void pushTick(TickItem item);

    void pushTickDetail(TickDetailItem item);
}
