/*
 * Passes every reply straight to NoticeRequestBase.parseNotice, whatever its tag; this class sends
 * no request of its own. ReportErrorRunnable, when run, hands its stored message to the given
 * loader's listener.onError.
 */
package cn.com.ralvilix.model.trade.customer;

import cn.com.ralvilix.model.trade.NoticeRequestBase;
import com.talvirex.net.ErrorKind;

public final class AgreementLoader extends NoticeRequestBase {
    public AgreementLoader(NoticeListener noticeListener) {
        super(noticeListener);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        parseNotice(data, errorKind);
    }

    public static final class ReportErrorRunnable implements Runnable {
        final AgreementLoader loader;
        final String message;

        public ReportErrorRunnable(AgreementLoader agreementLoader, String message) {
            this.loader = agreementLoader;
            this.message = message;
        }

        @Override
        public final void run() {
            // Runs on whatever thread executes the runnable.
            this.loader.listener.onError(this.message);
        }
    }
}
