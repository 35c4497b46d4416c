package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class AnswerTask implements ResponseCallback {
    public interface AnswerListener {
        void onNetError(ErrorKind e);

        void onError(String e);

        void onResult(int a);
    }

    private AnswerListener listener;

    public AnswerTask(AnswerListener l) {
        listener = l;
    }

    public final void requestAnswer(int a, String d, String c) {
        // d and c are joined with & to form the request parameters.
        String x = d + "&" + c;

        OtcRequests.sendFlagged("ANSWER_" + a, x, this);
    }

    @Override
    public final void onError3(String s, ErrorKind e) {
        listener.onNetError(e);
    }

    @Override
    public final void onData(String s, RecordTable[] tables) {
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
            // substring(7) skips the seven-character prefix, so ANSWER_12 yields 12. A key that
            // does not parse produces no callback at all.
            int i = Integer.parseInt(s.substring(7));
            listener.onResult(i);
        } catch (NumberFormatException e) {
        }
    }
}
