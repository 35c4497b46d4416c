/*
 * Interprets the reply to an appointment submission and reports the order serial number. Both
 * callbacks first ask the RequestTagger whether the reply's sequence tag is the latest one, and
 * drop it if not. A null callback also drops results silently.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 解析提交结果，回调委托编号
 */
public final class AppointmentSubmitQuery implements ResponseCallback {

    /**
     * Public because this class sends no request of its own, so the tag that onError and onData
     * check must come from the code that sends the submission through this tagger.
     */
    public final RequestTagger requestHelper = new RequestTagger();
    public final SubmitCallback listener;

    public AppointmentSubmitQuery(SubmitCallback cb) {
        this.listener = cb;
    }

    public interface SubmitCallback {
        void onSuccess(String serialNumber);
        void onFailure3(String message);
        void onNetError12(ErrorKind errKind);
    }

    @Override
    public void onError(String seq, ErrorKind errKind) {
        if (!requestHelper.isLatestTag(seq)) {
            return;
        }

        if (listener != null) {
            listener.onNetError12(errKind);
        }
    }

    @Override
    public void onData(String seq, RecordTable[] result) {
        if (!requestHelper.isLatestTag(seq)) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (result.length == 0) {
            listener.onFailure3("结果解析错误");
        } else if (result[0].isError()) {
            listener.onFailure3(result[0].getFirstString());
        } else {
            RecordTable table = result[0];
            // ordersno is preferred and sno is used only when ordersno is null or empty. If the
            // table has no rows, onSuccess receives an empty string rather than null.
            String serialNumber = "";
            table.moveFirst();
            if (!table.isAfterLast()) {
                serialNumber = table.getString("ordersno");
                if (serialNumber == null || serialNumber.length() == 0) {
                    serialNumber = table.getString("sno");
                }
            }
            listener.onSuccess(serialNumber);
        }
    }
}
