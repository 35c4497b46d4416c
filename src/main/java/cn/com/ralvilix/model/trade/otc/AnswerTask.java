/*
 * Sends an answer for a numbered item and reports back through AnswerListener. requestAnswer puts
 * the item number into the request tag, and onData reads it back from that tag to call onResult.
 * Network failures go to onNetError, and an empty or error-flagged reply goes to onError with a
 * message.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class AnswerTask implements ResponseCallback {
    public interface AnswerListener {
        void onNetError(ErrorKind error);

        void onError(String message);

        void onResult(int index);
    }

    private AnswerListener listener;

    public AnswerTask(AnswerListener listener) {
        this.listener = listener;
    }

    public final void requestAnswer(int index, String answer, String comUrl) {
        // answer and comUrl are joined with & to form the request parameters.
        String params = answer + "&" + comUrl;

        // The item number travels only in the tag, so onData can recover it without this object
        // keeping any per-request state.
        OtcRequests.sendFlagged("ANSWER_" + index, params, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        listener.onNetError(error);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // An empty reply has nothing to inspect, so it is reported as an error with a fixed
        // message.
        if (tables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        if (tables[0].isError()) {
            listener.onError(tables[0].getFirstString());
            return;
        }

        // The request key is "ANSWER_" followed by the number passed to requestAnswer.
        try {
            // substring(7) drops the seven characters of "ANSWER_", so the tag "ANSWER_3" gives 3;
            // a remainder that is not a number makes no listener call at all.
            int index = Integer.parseInt(tag.substring(7));
            listener.onResult(index);
        } catch (NumberFormatException e) {
        }
    }
}
