/*
 * Requests data for a given list of fund codes and returns one FundInfo per row of the first reply
 * table.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class ZxListModel implements ResponseCallback {
    public interface ZxListCallback {
        void onZxList(FundInfo[] list);
        void onNetError(ErrorKind error);
        void onError(String desc);
    }

    private final ZxListCallback callback;

    public ZxListModel(ZxListCallback callback) {
        this.callback = callback;
    }

    public final void requestZxList(String[] zxList) {
        StringBuilder strUrl = new StringBuilder("tc_mfuncno=1100&tc_sfuncno=313&zxlist=");
        // Each code is followed by '|', so {"A","B"} gives zxlist=A|B| and an empty array gives
        // zxlist= with nothing after it.
        for (String item : zxList) {
            strUrl.append(item).append('|');
        }
        HqRequestSender.send(getClass().getSimpleName(), strUrl.toString(), this);
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (results.length == 0) {
            callback.onError("结果为空");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            callback.onError(table.getFirstString());
            return;
        }

        // The array is sized from rowCount. Each element is built from the table, then moveNext
        // advances the cursor, giving one element per row in table order.
        FundInfo[] zxList = new FundInfo[table.rowCount];
        for (int i = 0; i < zxList.length; i++) {
            zxList[i] = new FundInfo(table);
            table.moveNext();
        }
        callback.onZxList(zxList);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        callback.onNetError(error);
    }
}
