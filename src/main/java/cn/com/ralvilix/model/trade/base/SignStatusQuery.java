/*
 * Asks for the multi-sign status of an account's securities and reports each status table as
 * MultiSignStatus rows. query checks the login, adds the account URL to the subclass parameters,
 * and sends an uncached request tagged through funcNames. onData drops any reply that is not the
 * latest tag. Tables with another status go to the parseExtra hook, except an "error" table, which
 * ends processing.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public abstract class SignStatusQuery implements ResponseCallback {
    private RequestTagger funcNames = new RequestTagger();
    protected SignStatusListener listener;

    public SignStatusQuery(SignStatusListener listener) {
        this.listener = listener;
    }

    public final boolean query(AccountInfo accountInfo) {
        // A null account returns false without any listener call.
        if (accountInfo == null)
            return false;
        String errMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            listener.onSignStatusError(errMsg);
            return false;
        }
        String paramStr = buildParams();
        // The subclass parameters come first and the account URL last, so buildParams should not
        // end with "&".
        paramStr += "&" + accountInfo.comUrl;
        EnoRequests.requestUncached(funcNames.withSequence("cmultisignstatus"), paramStr, this);
        return true;
    }

    protected abstract String buildParams();

    @Override
    public final void onError(String reqID, ErrorKind code) {
        if (!funcNames.isLatestTag(reqID))
            return;
        if (listener != null)
            listener.onSignStatusNetError(code);
    }

    @Override
    public final void onData(String reqID, RecordTable[] tables) {
        if (!funcNames.isLatestTag(reqID))
            return;
        if (tables != null && tables.length > 0) {
            for (RecordTable table : tables) {
                String status = table.status;
                // A null or empty status, or "rightinfo", marks a status table. Any other status
                // is an extra table.
                if (status != null && !status.isEmpty() &&
                        !status.equals("rightinfo")) {
                    if (status.equals("error")) {
                        // Tables before this one may already have been delivered through
                        // onSignStatus or parseExtra.
                        listener.onSignStatusError(table.getFirstString());
                        return;
                    }
                    parseExtra(table);
                    continue;
                }

                // Each status table gets its own list and its own onSignStatus call, so a reply
                // with two such tables notifies twice.
                ArrayList<MultiSignStatus> rights = new ArrayList<>();
                table.moveFirst();
                while (!table.isAfterLast()) {
                    MultiSignStatus info = new MultiSignStatus();
                    info.secuId = table.getString("secuid");
                    String signedValue = table.getString("status");
                    // Only an exact "0" means unsigned. For example "0" gives false, while "1", ""
                    // or a missing column give true.
                    info.signed = signedValue == null || !signedValue.equals("0");
                    info.rawStatus = table.getString("~status");
                    info.answer = table.getString("ans");
                    rights.add(info);
                    table.moveNext();
                }
                listener.onSignStatus(rights);
            }
        } else {
            listener.onSignStatusError("结果为空");
        }
    }

    /**
     * Does nothing by default. Subclasses override it to read extra tables, and each call gets the
     * table before its cursor is moved.
     */
    protected void parseExtra(RecordTable table) {

    }

    public interface SignStatusListener {
        void onSignStatus(ArrayList<MultiSignStatus> statuss);

        void onSignStatusNetError(ErrorKind code);

        void onSignStatusError(String errMsg);
    }
}
