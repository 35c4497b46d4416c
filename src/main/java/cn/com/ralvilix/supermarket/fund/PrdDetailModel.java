/*
 * Requests the detail of one product by code and turns the "cpxqdetail" table of the reply into a
 * list of key/value pairs.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;

public final class PrdDetailModel extends HeaderedResultBase {

    public interface PrdDetailCallback {
        void onDetail(ArrayList<KeyValue> infoList);
        void onError(String errMsg);
        void onNetError(ErrorKind error);
    }

    private PrdDetailCallback listener;

    public PrdDetailModel(PrdDetailCallback callback) {
        listener = callback;
    }

    public final void requestDetail(String prdCode) {
        String strUrl =
            "tc_mfuncno=1100&tc_sfuncno=301&key=prdinfodetail_" + prdCode;
        HqRequestSender.send("PrdMoreDetail", strUrl, this);
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (results.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        // Stays null when no table has status "cpxqdetail", so onDetail can receive null; if
        // several tables match, the last one wins.
        ArrayList<KeyValue> infoList = null;
        for (RecordTable result : results) {
            // Any error table ends processing before onDetail is called.
            if (result.isError()) {
                listener.onError(result.getFirstString());
                return;
            }
            if (result.status != null && result.status.equals("cpxqdetail")) {
                infoList = FundDataParser.parseValueList(result);
            }
        }
        listener.onDetail(infoList);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        // Network errors are forwarded only when a listener was given.
        if (listener != null) {
            listener.onNetError(error);
        }
    }
}
