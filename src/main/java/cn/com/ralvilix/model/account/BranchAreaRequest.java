/*
 * Sends a cached request for the list of branch areas and turns the reply into name and id pairs
 * handed to a callback. When a listener is set, a reply ends in onNetError for a transport
 * failure, onError with a message for an unparseable or error result, or onAreasLoaded.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class BranchAreaRequest implements ResultCallback {

    private final BranchAreaCallback listener;

    public BranchAreaRequest(BranchAreaCallback listener) {
        this.listener = listener;
    }

    public final void requestBranchAreas() {
        EnoRequests.requestCachedLegacy("BranchArea", "tc_mfuncno=1400&tc_sfuncno=1002", this);
    }

    @Override
    public final void onResult(String funcName, byte[] data, ErrorKind errorKind) {
        BranchAreaCallback listener = this.listener;
        if (listener == null) {
            return;
        }
        // A non-null errorKind means the request failed in transport, so the data is not parsed.
        if (errorKind != null) {
            listener.onNetError(errorKind);
            return;
        }
        RecordTable rt;
        try {
            rt = new RecordTable(data);
        } catch (Exception e) {
            // Bytes that can't be parsed get a fixed message, while a server-side error passes the
            // table's first string instead.
            listener.onError("结果解析错误");
            return;
        }
        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }
        // The array is sized from rowCount and filled in cursor order; area_id is read through
        // getValue().toString(), so a non-string id arrives as its text form.
        BranchArea[] areas = new BranchArea[rt.rowCount];
        rt.moveFirst();
        int i = 0;
        while (!rt.isAfterLast()) {
            areas[i++] = new BranchArea(rt.getString("area_name"), rt.getValue("area_id").toString());
            rt.moveNext();
        }
        listener.onAreasLoaded(areas);
    }

    public interface BranchAreaCallback {
        void onAreasLoaded(BranchArea[] areas);

        void onNetError(ErrorKind errorKind);

        void onError(String error);
    }

    public static final class BranchArea {
        public final String name;
        public final String id;

        private BranchArea(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
