/*
 * Loads the paged warning list for one WarnStatus and also sends cancel and delay requests for
 * single warnings. Paging goes through the PagedListLoader base: loadPage sends each page under a
 * sequence tag from requestGuard, and parseItem turns each record into a field map. Cancel and
 * delay use the fixed tags "warn_cancel" and "warn_delay", and onData routes by tag, so list and
 * action replies share one callback.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

import java.util.Map;

/**
 * 预警状态查询
 */

public final class WarnStatusQuery extends PagedListLoader {

    public interface WarnStatusCallback extends PagedListListener<Map<String, FieldInfo>> {
        void onCancelResult(String title, String msg);
        void onDelayResult(String title, String msg);
    }

    /**
     * Chosen at construction; loadPage maps Working to function 20, Finish to 21 and Disable to
     * 22.
     */
    private WarnStatus status;

    public WarnStatusQuery(WarnStatusCallback l, WarnStatus status) {
        super(l);
        this.status = status;
    }

    /**
     * 查询预警列表
     */
    public boolean checkWarn(String custid, String contractId) {
        // Only the customer and contract go here; loadPage prefixes the function numbers to the
        // extra string it receives.
        String request = "custid=" + custid + "&id=" + contractId;
        return loadNext(request);
    }

    /**
     * 顺延预警
     */
    public void delayWarn(String custid, String contractId, String period, String date, String secUid) {
        // period, date and secUid are sent as prdterm, exptime and contractid, while contractId
        // goes as id.
        String request = "tc_mfuncno=1600&tc_sfuncno=26&id=" + contractId + "&custid=" + custid + "&prdterm=" + period + "&exptime=" + date + "&contractid=" + secUid;
        final String warn_delay = "warn_delay";
        EnoRequests.requestCached(warn_delay, request, this);
    }

    /**
     * 取消预警
     */
    public void cancelWarn(String custid, String contractId, String secUid) {
        String request = "tc_mfuncno=1600&tc_sfuncno=25&id=" + contractId + "&custid=" + custid + "&contractid=" + secUid;
        final String warn_cancel = "warn_cancel";
        EnoRequests.requestCached(warn_cancel, request, this);
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        // List replies are recognised by the "warn_status" prefix and handed to the base loader.
        if (tag.startsWith(getToken())) {
            super.onData(tag, tables);
            return;
        }

        RecordTable result = tables.length > 0 ? tables[0] : null;
        // A missing or error table goes to onFailure whatever the tag; after that only
        // "warn_cancel" and "warn_delay" are answered.
        if (result == null || result.isError()) {
            listener.onFailure(result == null ? "结果解析错误" : result.getFirstString());
            return;
        }
        WarnStatusCallback callback = (WarnStatusCallback) listener;
        if (tag.equals("warn_cancel")) {
            callback.onCancelResult(result.getString("title"), result.getString("msg"));
        } else if (tag.equals("warn_delay")) {
            callback.onDelayResult(result.getString("title"), result.getString("msg"));
        }
    }

    @Override
    public boolean loadPage(String extra, int pageIndex, int pageSize) {
        String sfuncno;
        // pageIndex and pageSize are not added to the request here.
        StringBuilder info = new StringBuilder();
        switch (status) {
            case Working:
                sfuncno = "tc_mfuncno=1600&tc_sfuncno=20";
                break;
            case Finish:
                sfuncno = "tc_mfuncno=1600&tc_sfuncno=21";
                break;
            case Disable:
                sfuncno = "tc_mfuncno=1600&tc_sfuncno=22";
                break;
            default:
                sfuncno = null;
                break;
        }
        info.append(sfuncno);
        info.append("&");
        info.append(extra);
        EnoRequests.requestCached(requestGuard.withSequence(getToken()), info.toString(), this);
        return true;
    }

    @Override
    public Object parseItem(RecordTable record) {
        return HqDataUtil.toFieldMap(record);
    }

    @Override
    public String getToken() {
        return "warn_status";
    }
}
