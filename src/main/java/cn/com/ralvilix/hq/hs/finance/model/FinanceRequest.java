/*
 * Exposes FinanceDicLoader in this package and passes the listener unchanged to its constructor.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;

public final class FinanceRequest extends FinanceDicLoader {
    public FinanceRequest(FinanceDicListener listener) {
        super(listener);
    }
}
