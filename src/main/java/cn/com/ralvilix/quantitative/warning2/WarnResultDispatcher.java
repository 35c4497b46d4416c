/*
 * Sorts the first table of a warning action reply into success, conflict or error on a
 * WarnActionCallback.
 */
package cn.com.ralvilix.quantitative.warning2;

import com.talvirex.table.RecordTable;

public final class WarnResultDispatcher {

    public static void dispatch(RecordTable[] tables, WarnActionCallback callback) {
        if (callback == null) {
            return;
        }
        // Failures found before any code is read carry a null title.
        if (tables.length == 0) {
            callback.onError(null, "结果解析错误");
            return;
        }
        RecordTable result = tables[0];
        if (result.isError()) {
            callback.onError(null, result.getFirstString());
            return;
        }

        // 解析结果
        String errorCode = result.getString("errorcode");
        String title = result.getString("title");
        String msg = result.getString("msg");
        // Code "1014" is a conflict; null, empty or "0" is success; any other, e.g. "1001", is an
        // error carrying the reply's title and msg.
        if (errorCode != null && errorCode.equals("1014")) {
            callback.onConflict(title, msg);
        } else if (errorCode == null || errorCode.length() <= 0 || errorCode.equals("0")) {
            // 成功
            callback.onSuccess(title, msg);
        } else {
            // 其他错误
            callback.onError(title, msg);
        }
    }
}
