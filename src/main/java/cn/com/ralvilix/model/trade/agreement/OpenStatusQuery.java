/*
 * Queries the open status of an account (1400-259, securight=4) for the markets "1|3". The reply
 * comes back as TradeRecords plus a tips string. The reply may hold several tables: the first
 * holds one row per record, and an optional second one supplies "tips". A failed login check is
 * reported 500 ms later through a Handler created on the calling thread. Replies under any key
 * other than "openststatusquery" are ignored.
 */
package cn.com.ralvilix.model.trade.agreement;

import android.os.Handler;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 账户开通状态查询
 */
public final class OpenStatusQuery implements ResultCallback {
    //回调接口
    public interface OpenStatusQueryListener {
        //错误信息
        void onErrorText(String text);
        //错误kind
        void onErrorKind(ErrorKind kind);
        //返回records
        void onRecords(ArrayList<TradeRecord> records, String tips);
    }
    /**
     * Package-private. It is read by the delayed error in queryOpenStatus and by onResult.
     */
    OpenStatusQueryListener listener;

    /**
     * 构造
     *
     * @param listener 回调接口
     */
    public OpenStatusQuery(OpenStatusQueryListener listener) {
        this.listener = listener;
    }

    /**
     * 开通状态查询
     *
     * @param accountInfo 账户信息
     */
    public final void queryOpenStatus(AccountInfo accountInfo) {
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        final String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            // new Handler() binds to the calling thread's Looper, so queryOpenStatus must be
            // called on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorText(message);
                }
            }, 500);
            return;
        }
        String command = "tc_mfuncno=1400&tc_sfuncno=259&" + loginInfo + "&securight=4";
        // Both markets are sent in one pipe-separated parameter, giving "&market=1|3".
        final String markets = "1|3";
        command += "&market=" + markets;
        EnoRequests.requestUncachedLegacy("openststatusquery", command, this);
    }


    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        switch (key) {
            case "openststatusquery": {
                if (listener == null) {
                    return;
                }
                if (err != null) {
                    listener.onErrorKind(err);
                    return;
                }
                RecordTable[] tables;
                try {
                    // parseTables splits the reply into several tables. Any exception it throws is
                    // reported as a parse error.
                    tables = RecordTable.parseTables(result);
                } catch (Exception e) {
                    listener.onErrorText("结果解析错误");
                    return;
                }
                // An empty array, or a null first table, is reported as an empty result before
                // isError is called.
                if (tables.length == 0 || tables[0] == null) {
                    listener.onErrorText("结果为空");
                    return;
                }
                RecordTable recv = tables[0];
                if (recv.isError()) {
                    listener.onErrorText(recv.getFirstString());
                    return;
                }
                ArrayList<TradeRecord> data = new ArrayList<>();
                recv.moveFirst();
                // Each row of the first table becomes one TradeRecord, filled from seven columns.
                // "~status" holds the text for the status code.
                while (!recv.isAfterLast()) {
                    TradeRecord record = new TradeRecord();
                    record.market = recv.getString("market");
                    record.status = recv.getString("status");
                    record.statusText = recv.getString("~status");
                    record.secuId = recv.getString("secuid");
                    record.secuSeq = recv.getString("secuseq");
                    record.custId = recv.getString("custid");
                    record.fundId = recv.getString("fundid");
                    data.add(record);
                    recv.moveNext();
                }
                // tips stays "" when there is no second table. Otherwise it is read from that
                // table's current row, with no moveFirst call.
                String tips = "";
                if (tables.length > 1 && tables[1] != null) {
                    tips = tables[1].getString("tips");
                }
                listener.onRecords(data, tips);
            }
            break;
        }
    }
}
