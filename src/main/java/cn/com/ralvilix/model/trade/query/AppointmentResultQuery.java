/*
 * Turns the server reply to an appointment action into one of three callback outcomes. Network
 * errors pass straight through, and a missing or error table becomes a failure message. Otherwise
 * the "sno" and "~msgok" fields of the first table go to onSuccess.
 */
package cn.com.ralvilix.model.trade.query;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 解析返回结果，回调 sno 与 ~msgok
 */
public final class AppointmentResultQuery implements ResponseCallback {

    public interface AppointmentCallback {
        void onSuccess(String sno, String desc);
        void onFailure(String result);
        void onNetError(ErrorKind errorKind);
    }

    private AppointmentCallback listener;

    public AppointmentResultQuery(AppointmentCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String seqNo, ErrorKind errorKind) {
        listener.onNetError(errorKind);
    }

    @Override
    public void onData(String seqNo, RecordTable[] result) {
        // No sequence check is made here, so every reply reaches the listener, which is called
        // without a null guard and must be set.
        if (result == null || result.length == 0) {
            listener.onFailure("结果解析错误");
            return;
        }
        RecordTable table = result[0];
        if (table == null) {
            listener.onFailure("结果解析错误");
        } else if (table.isError()) {
            listener.onFailure(table.getFirstString());
        } else {
            String sno = table.getString("sno");
            String msgOk = table.getString("~msgok");
            listener.onSuccess(sno, msgOk);
        }
    }
}
