package cn.com.ralvilix.model.trade.customer;

import cn.com.ralvilix.model.trade.NoticeRequestBase;
import com.talvirex.net.ErrorKind;

/**
 * Has no request method; any reply delivered to it is parsed as a notice.
 */
public final class AgreementLoader extends NoticeRequestBase {
    public AgreementLoader(NoticeListener noticeListener) {
        super(noticeListener);
    }

    @Override
    public final void onResult(String str, byte[] bArr, ErrorKind errorKind) {
        parseNotice(bArr, errorKind);
    }
}
