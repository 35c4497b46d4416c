/*
 * Asks for a text result for one code through the base detail request and stores the retstring
 * value of the reply before calling onDone. The request key is NewsType.TS.keyPrefix, then "_",
 * then the code. A parse failure or a server error goes to onError with a message.
 */
package cn.com.ralvilix.model.hq.detail;

import com.talvirex.table.RecordTable;

public final class RetStringQuery extends BaseDetailRequest {
    public String retString;
    private String code;

    public RetStringQuery(String code, BaseDetailRequest.RequestListener requestListener) {
        super(requestListener);
        this.code = code;
    }

    public final void queryRetString() {
        // Example: with prefix "P" and code "C" the key is "P_C". The second argument is passed as
        // null.
        super.request(NewsType.TS.keyPrefix + "_" + this.code, null);
    }

    @Override
    public final void onData(String tag, byte[] data) {
        RecordTable recordTable;
        // With no listener the reply is ignored and retString keeps its old value.
        if (this.listener == null) {
            return;
        }
        try {
            recordTable = new RecordTable(data);
        } catch (Exception unused) {
            this.listener.onError("结果解析错误");
            return;
        }
        if (recordTable.isError()) {
            this.listener.onError(recordTable.getFirstString());
            return;
        }
        // Stored before onDone, so the listener can read it in that callback.
        this.retString = recordTable.getString("retstring");
        this.listener.onDone();
    }
}
