/*
 * Supplies SignStatusQuery with the fixed function numbers 1400-1030 as its request parameters.
 * Everything else is inherited from the base class.
 */
package cn.com.ralvilix.model.trade.agreement;

import cn.com.ralvilix.model.trade.base.SignStatusQuery;

/**
 * 协议签署状态查询
 */
public final class SignStatusQueryDefault extends SignStatusQuery {

    /**
     * 默认1400-1030
     * @param listener listener
     */
    public SignStatusQueryDefault(SignStatusListener listener) {
        super(listener);
    }

    @Override
    public final String buildParams() {
        return "tc_mfuncno=1400&tc_sfuncno=1030";
    }

}
