/*
 * Turns the reply of a base detail request into a list of DetailInfo, one entry per returned
 * table, and calls onDone when that works. Failures go to onError with a message: the data could
 * not be parsed, no tables came back, or the first table is a server error.
 */
package cn.com.ralvilix.model.hq.detail;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RelateListTask extends BaseDetailRequest {
    public ArrayList<DetailInfo> results;
    public String code;

    public RelateListTask(String code, BaseDetailRequest.RequestListener requestListener) {
        super(requestListener);
        this.code = code;
    }

    @Override
    public final void onData(String tag, byte[] data) {
        // results is replaced on every reply and becomes null on any failure. onDone fires only
        // when the list exists.
        this.results = parseResults(data);
        if (this.results != null) {
            this.listener.onDone();
        }
    }

    private ArrayList<DetailInfo> parseResults(byte[] data) {
        if (data == null) {
            return null;
        }
        // With no listener, the reply is dropped before parsing and no error is reported.
        if (this.listener == null) {
            return null;
        }
        RecordTable[] tables;
        try {
            tables = RecordTable.parseTables(data);
        } catch (Exception unused) {
            this.listener.onError("结果解析错误");
            return null;
        }
        if (tables.length == 0 || tables[0] == null) {
            this.listener.onError("结果为空");
            return null;
        }
        if (tables[0].isError()) {
            this.listener.onError(tables[0].getFirstString());
            return null;
        }
        ArrayList<DetailInfo> results = new ArrayList<>();
        // Each returned table becomes one entry in order, so the list has as many entries as there
        // are tables.
        for (RecordTable recordTable : tables) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.parse(recordTable);
            results.add(detailInfo);
        }
        return results;
    }
}
