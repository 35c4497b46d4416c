/*
 * Turns the reply to an "esignEngageStatus" request into an EsignStatus and hands it to the
 * listener. Any other key, and any reply while the listener is null, is ignored. A network error,
 * bytes that cannot be parsed and a server error table each go to their own listener method, and
 * no row is read in those cases.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

/**
 * 查询电子签署状态
 */
public final class EsignStatusCallback implements ResultCallback {
    //签署状态查询回调接口
    public interface EsignStatusCallbackListener {
        //错误信息
        void onErrorText(String text);
        //错误kind
        void onErrorKind(ErrorKind kind);
        //回调status
        void onStatus(EsignStatus status);
    }
    //结果监听
    public EsignStatusCallbackListener listener;

     /**
      * 设置监听器
     * @param listener 结果监听
     */
    public EsignStatusCallback(EsignStatusCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        if (listener == null) {
            return;
        }
        switch (key) {
            case "esignEngageStatus":{
                if (err != null) {
                    listener.onErrorKind(err);
                    return;
                }
                RecordTable recv;
                try {
                    // The RecordTable constructor can throw on malformed bytes. Any exception it
                    // throws is reported as a parse error rather than passed up.
                    recv = new RecordTable(result);
                } catch (Exception e) {
                    listener.onErrorText("结果解析错误");
                    return;
                }
                if (recv.isError()) {
                    listener.onErrorText(recv.getFirstString());
                    return;
                }
                // Only the first row is read. The raw "status" code feeds isSuccess, while
                // "~status" carries its text description.
                recv.moveFirst();
                EsignStatus status = new EsignStatus();
                status.businessName = recv.getString("businame");
                status.status = recv.getString("status");
                status.statusText = recv.getString("~status");
                status.answer = recv.getString("ans");
                listener.onStatus(status);
            }
            break;
        }
    }
}
