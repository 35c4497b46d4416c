/*
 * Reports the outcome of a "modifyPassword" request to a ModifyPasswordListener. A transport error
 * goes to onNetError. A body that fails to parse, or a table flagged as an error, goes to onError
 * with a message. Otherwise onSuccess is called with no data.
 */
package cn.com.ralvilix.model.trade.fund3;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * 修改密码回调
 */

public final class ModifyPasswordCallback implements ResultCallback {
    public ModifyPasswordListener listener;

    public interface ModifyPasswordListener {
        void onSuccess();
        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    public ModifyPasswordCallback(final ModifyPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(final String reg, final byte[] data, final ErrorKind err) {
        if (listener == null) return;

        // The transport error is checked before the tag, so a network failure is reported whatever
        // the tag is. The parse path runs only for the "modifyPassword" tag.
        if (err != null) {
            listener.onNetError(err);
            return;
        }

        if (reg != null && reg.equals("modifyPassword")) {
            RecordTable result;
            try {
                result = new RecordTable(data);
            } catch (final Exception e) {
                listener.onError("结果解析错误");
                return;
            }
            if (result.isError()) {
                listener.onError(result.getFirstString());
                return;
            }

            // 密码修改成功
            listener.onSuccess();
        }

    }
}
