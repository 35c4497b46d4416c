/*
 * Loads a page of trade records for one portfolio, ten at a time, and delivers them as DealRecord
 * objects through PortTransferCallback. Only response tables whose status is "zxtc" are parsed.
 * Responses to superseded requests are ignored using RequestTagger sequence tags.
 */
package cn.com.ralvilix.talent.consult;

import android.text.TextUtils;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class PortfolioTransferRequest implements ResponseCallback {
    private PortTransferCallback callback;
    private RequestTagger requestBuilder = new RequestTagger();
    /**
     * Updated only when a non-empty zid is passed, so a call without zid keeps the earlier id on
     * the records it builds.
     */
    private String portfolioId;

    public PortfolioTransferRequest(PortTransferCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns true. zid and postStr are added to the parameters only when non-empty.
     */
    public final boolean requestTransfers(String zid, String postStr) {
        String parm = "tc_mfuncno=1100&tc_sfuncno=227";
        if (!TextUtils.isEmpty(zid)) {
            this.portfolioId = zid;
            parm = parm + "&zid=" + zid;
        }
        parm += "&count=10";
        if (!TextUtils.isEmpty(postStr)) {
            parm = parm + "&poststr=" + postStr;
        }
        HqRequestSender.send(this.requestBuilder.withSequence("porttransfer"), parm, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!this.requestBuilder.isLatestTag(tag)) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        // With no tables, the callback gets a fixed parse-error message.
        if (tables.length == 0) {
            this.callback.onParseError("结果解析错误");
            return;
        }
        ArrayList<DealRecord> records = null;
        for (RecordTable table : tables) {
            String status = table.status;
            // Other tables are skipped. If none match, onListLoaded receives null, and a later
            // "zxtc" table replaces an earlier one's list.
            if (!("zxtc".equals(status))) {
                continue;
            }
            records = new ArrayList<>();
            for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                DealRecord record = new DealRecord();
                // Taken from the request, not from the row.
                record.id = portfolioId;
                record.pageId = table.getString("pageid");
                record.date = table.getString("zdate");
                record.time = table.getString("ztime");
                record.code = table.getString("code");
                record.stockName = table.getString("name");
                record.action = table.getString("act");
                record.price = table.getString("cjjg");
                record.quantity = table.getString("wtsl");
                record.reason = table.getString("des");
                // The only fields read as ints, matching the int fields of DealRecord.
                record.exchangeId = table.getInt("exchid");
                record.classId = table.getInt("classid");
                record.status = table.getString("cjzt");
                records.add(record);
            }
        }
        this.callback.onListLoaded(records);
    }

    public interface PortTransferCallback {

        void onListLoaded(ArrayList<DealRecord> recordList);

        void onError(ErrorKind error);

        void onParseError(String message);
    }
}
