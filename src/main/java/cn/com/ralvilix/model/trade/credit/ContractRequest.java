/*
 * Sends a contract application and routes replies to a ContractListener. Each reply is parsed as a
 * single RecordTable. A server error row goes to onError whatever the tag. For other replies,
 * "apply_contract" reports the "failed" field, "contract_tip" reports "state" and "content", and
 * any other tag goes on to LegacyRequest.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public final class ContractRequest extends LegacyRequest {

    public ContractRequest(ContractListener listener) {
        super(listener);
    }

    /**
     * The params string follows fixed function numbers and is sent through requestUncached, not
     * the legacy variant.
     */
    public final void applyContract(String params) {
        // params is appended as further query parameters, so it must already be in key=value form
        // with no leading "&".
        EnoRequests.requestUncached("contract", "tc_mfuncno=1400&tc_sfuncno=526&" + params, this);
    }

    @Override
    public final void onResult(String tag, final byte[] data, ErrorKind errorKind) {
        if (callback == null) {
            return;
        }
        // The cast relies on the constructor accepting only a ContractListener.
        final ContractListener contractListener = (ContractListener) callback;
        RecordTable recordTable;
        try {
            recordTable = new RecordTable(data);
        } catch (Exception unused) {
            contractListener.onError("结果解析错误");
            return;
        }
        // The error check comes before the tag dispatch, so an error row is reported here even for
        // tags that LegacyRequest would otherwise handle.
        if (recordTable.isError()) {
            contractListener.onError(recordTable.getFirstString());
        } else if (tag.equals("apply_contract")) {
            recordTable.getString("success");
            contractListener.onApplyFailed(recordTable.getString("failed"));
        } else if (!tag.equals("contract_tip")) {
            super.onResult(tag, data, errorKind);
        } else {
            contractListener.onContractTip(recordTable.getString("state"), recordTable.getString("content"));
        }
    }

    public interface ContractListener extends OrderListener {
        void onContractTip(String state, String content);

        void onApplyFailed(String failed);

        void onError(String message);
    }
}
