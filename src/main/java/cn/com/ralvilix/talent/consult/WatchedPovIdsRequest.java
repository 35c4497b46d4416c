/*
 * Requests a customer's watched ids and returns two arrays. zid values come from the table whose
 * status is "qryygzhgzzs", and uid values from the table whose status is "qryyggdgzzs". Statuses
 * are matched as raw text, without Base64 decoding. A network failure, an empty reply, or a null
 * or error first table leads to onFailed. Otherwise onPovIds is called, with null for any array
 * whose table is missing or has no rows.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 用户关注组合id
 */

public final class WatchedPovIdsRequest implements ResponseCallback {
    private PovIdsCallback listener;

    public WatchedPovIdsRequest(PovIdsCallback listener) {
        this.listener = listener;
    }

    public final void requestPovIds(String custId) {
        String params = "tc_mfuncno=1800&tc_sfuncno=16&custid=" + custId;
        String token = "EliconsWatchedPortPovIds";
        EnoRequestHelper.sendRequest(token, params, this);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        listener.onFailed();
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (recordTables.length == 0 || recordTables[0] == null) {
            listener.onFailed();
            return;
        }

        if (recordTables[0].isError()) {
            listener.onFailed();
            return;
        }

        RecordTable ygzhTable = null;
        RecordTable yggdTable = null;

        // Tables with any other status are ignored; if a status appears more than once, the last
        // table with it is used.
        for (RecordTable recordTable : recordTables) {
            switch (recordTable.status) {
                case "qryygzhgzzs":
                    ygzhTable = recordTable;
                    break;
                case "qryyggdgzzs":
                    yggdTable = recordTable;
                    break;
            }
        }

        String[] ygzhPortIds = null;

        // Each index reads the current row and then moves on, so a table with three rows gives a
        // three-element array in row order.
        if (ygzhTable != null && ygzhTable.rowCount > 0) {
            ygzhPortIds = new String[ygzhTable.rowCount];
            for (int i = 0; i < ygzhPortIds.length; i++) {
                ygzhPortIds[i] = ygzhTable.getString("zid");
                ygzhTable.moveNext();
            }
        }

        String[] yggdPortIds = null;

        if (yggdTable != null && yggdTable.rowCount > 0) {
            yggdPortIds = new String[yggdTable.rowCount];
            for (int i = 0; i < yggdPortIds.length; i++) {
                yggdPortIds[i] = yggdTable.getString("uid");
                yggdTable.moveNext();
            }
        }

        // Either argument may be null when its table was absent or empty.
        listener.onPovIds(ygzhPortIds, yggdPortIds);
    }

    public interface PovIdsCallback {
        void onPovIds(String[] zids, String[] uids);

        void onFailed();
    }
}
