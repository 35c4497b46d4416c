/*
 * Logs the first table of an upload reply as a warning under the uploadModel tag and drops errors
 * without reporting them.
 */
package cn.com.ralvilix.model.config;

import cn.com.ralvilix.util.Logger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class UploadCallback implements ResponseCallback {
    @Override
    public final void onData(String tag, RecordTable[] tables) {
        RecordTable recordTable;
        if (tables == null || tables.length <= 0) {
            recordTable = null;
        } else {
            recordTable = tables[0];
        }
        // Null or empty replies produce no log. Only tables[0] is logged, and any later tables are
        // skipped.
        if (recordTable != null) {
            StringBuilder message = new StringBuilder("rs=");
            message.append(recordTable.toString());
            Logger.w("uploadModel", message.toString());
        }
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
    }
}
