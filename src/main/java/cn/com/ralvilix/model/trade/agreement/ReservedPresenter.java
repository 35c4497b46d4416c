/*
 * Handles the reply to a "reserved" submission and reports success or failure to the listener. A
 * network error is reported before the key is checked, so it reaches onErrorKind for any key. For
 * "reserved", bytes that cannot be parsed and a server error table go to onErrorText, and anything
 * else counts as success and calls onReserved with no data.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

/**
 * 预留信息提交
 */
public final class ReservedPresenter implements ResultCallback {
    //接口
    public interface ReservedPresenterListener {
        //提交回调
        void onReserved();
        //错误信息
        void onErrorText(String text);
        //错误kind
        void onErrorKind(ErrorKind kind);
    }

    public ReservedPresenterListener listener;

    /**
     * 构造
     * @param listener 回调接口
     */
    public ReservedPresenter(ReservedPresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        if (listener == null) {
            return;
        }
        if (err != null) {
            listener.onErrorKind(err);
            return;
        }
        if (key.equals("reserved")) {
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
            listener.onReserved();
        }
    }
}
