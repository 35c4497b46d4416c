/*
 * Turns the reply to a "fundAccAgrStatus" request into an AgreementInfo for the listener. Any
 * other key, and any reply while the listener is null, is ignored. A network error, bytes that
 * cannot be parsed and a server error table are each reported, and no row is read in those cases.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

/**
 * 资金账号协议状态查询
 */
public final class FundAccAgrPresenter implements ResultCallback {
    public interface FundAccAgrPresenterListener {
        // 发生错误
        void onErrorText(String text);
        //发生异常
        void onErrorKind(ErrorKind kind);
        //返回status
        void onStatus(AgreementInfo info);
    }

    public FundAccAgrPresenterListener listener;

    public FundAccAgrPresenter(FundAccAgrPresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        if (listener == null) {
            return;
        }

        switch (key) {
            case "fundAccAgrStatus": {
                if (err != null) {
                    listener.onErrorKind(err);
                    return;
                }
                RecordTable recv;
                try {
                    recv = new RecordTable(result);
                } catch (Exception e) {
                    listener.onErrorText("结果解析错误");
                    return;
                }
                if (recv.isError()) {
                    listener.onErrorText(recv.getFirstString());
                    return;
                }
                // Only the first row is read. "status" fills the package-private code that
                // AgreementInfo.isSuccess compares with "0", and "~status" holds its text.
                recv.moveFirst();
                AgreementInfo info = new AgreementInfo();
                info.fundId = recv.getString("fundid");
                info.setDate = recv.getString("setdate");
                info.status = recv.getString("status");
                info.statusText = recv.getString("~status");
                info.answer = recv.getString("ans");
                listener.onStatus(info);
            }
            break;
        }
    }
}
