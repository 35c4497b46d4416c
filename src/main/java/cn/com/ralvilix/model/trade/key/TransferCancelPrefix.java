/*
 * Gives TodayOrderQuery a fixed function prefix; the AccountInfo argument is not used to build it.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.stock.TodayOrderQuery;

public final class TransferCancelPrefix extends TodayOrderQuery {

    public TransferCancelPrefix( final OrderListener listener) {
        super( listener);
    }

    @Override
    public final String getFuncPrefix(final AccountInfo info) {
        return "tc_mfuncno=1400&tc_sfuncno=353";
    }
}
