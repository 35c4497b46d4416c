/*
 * Supplies SignInfoQuery with the fixed function numbers 1400-1024 as its request parameters.
 * Everything else is inherited from the base class.
 */
package cn.com.ralvilix.model.trade.agreement;

import cn.com.ralvilix.model.trade.base.SignInfoQuery;

/**
 * 协议信息查询
 */
public final class SignInfoQueryDefault extends SignInfoQuery {
    /**
     * 默认1400-1024
     * @param listener 查询结果回调
     */
    public SignInfoQueryDefault(SignInfoListener listener) {
        super(listener);
    }

    @Override
    public final String buildParams() {
        return "tc_mfuncno=1400&tc_sfuncno=1024";
    }
}
