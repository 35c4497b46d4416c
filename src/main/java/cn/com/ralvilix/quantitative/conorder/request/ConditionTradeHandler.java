/*
 * Passes every raw result, with its bytes and error kind, straight to the inherited parseNotice.
 * The listener is handed to the base class.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.trade.NoticeRequestBase;

import com.talvirex.net.ErrorKind;

public final class ConditionTradeHandler extends NoticeRequestBase {

    public ConditionTradeHandler(final NoticeListener listener) {
        super(listener);
    }

    @Override
    public final void onResult(final String token, final byte[] data, final ErrorKind err) {
        parseNotice(data, err);
    }
}
