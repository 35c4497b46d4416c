/*
 * Asks for the label type that applies to a given query type and reports it as a string. A missing
 * first table or an error first table leads to onTipFailed, and a network failure leads to
 * onTipNetError. Otherwise the "labeltype" field of the first table goes to onTipType.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;

/**
 * 获取特色观点提示类型
 */

public final class TalentTipRequest implements ResponseCallback {
    private TipCallback listener;

    public TalentTipRequest(TipCallback listener) {
        this.listener = listener;
    }

    /**
     * qrytype is added directly to the query. Always returns true; the result comes through
     * TipCallback.
     */
    public final boolean loadTip(String qrytype) {
        String params = "tc_mfuncno=1100&tc_sfuncno=225&qrytype=" + qrytype;

        HqRequestSender.send("talent_tip", params, this);

        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        listener.onTipNetError();
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (listener == null) {
            return;
        }
        RecordTable record = null;
        if (recordTables != null && recordTables.length > 0) {
            record = recordTables[0];
        }

        if (record == null) {
            listener.onTipFailed();
            return;
        }

        // The error text is read but not passed on, so the listener learns only that the request
        // failed.
        if (record.isError()) {
            record.getFirstString();
            listener.onTipFailed();
            return;
        }

        String labelType = record.getString("labeltype");

        listener.onTipType(labelType);
    }

    public interface TipCallback {
        void onTipType(String type);

        void onTipNetError();

        void onTipFailed();
    }
}
