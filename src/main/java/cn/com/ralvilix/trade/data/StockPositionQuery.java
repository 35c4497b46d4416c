/*
 * A position query that overrides getFuncParams. It returns the same function numbers as
 * PositionQuery: sub-function 3 for common accounts and 516 for all others. All request building
 * and parsing come from the base class.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;

public final class StockPositionQuery extends PositionQuery {

    public StockPositionQuery(Callback listener) {
        super(listener);
    }

    @Override
    protected final String getFuncParams(AccountInfo acctInfo) {
        if (acctInfo.loginType == LoginType.LOGIN_TYPE_COMMON) {
            // 通用账户普通股票持仓查询
            return "tc_mfuncno=1400&tc_sfuncno=3";
        } else {
            // 其他账户股票持仓查询
            return "tc_mfuncno=1400&tc_sfuncno=516";
        }
    }
}
