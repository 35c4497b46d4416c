/*
 * Notice request whose replies, under any key, go straight to the inherited parseNotice with the
 * data and error kind.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.trade.NoticeRequestBase;
import com.talvirex.net.ErrorKind;

public final class FundNoticeRequest extends NoticeRequestBase {

    public FundNoticeRequest(NoticeListener listener) {
        super(listener);
    }

    @Override
    public final void onResult(String key, byte[] data, ErrorKind errorKind) {
        parseNotice(data, errorKind);
    }
}
