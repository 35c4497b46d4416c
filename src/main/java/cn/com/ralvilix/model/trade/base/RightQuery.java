/*
 * Runs a permission query and turns its reply into RightInfo rows for a RightQueryListener. query
 * checks the login info first and hands off to the subclass's doQuery, which builds and sends the
 * request. The reply comes back through onResult, which drops anything whose ID is not funcNames'
 * latest tag. It then reports a transport error, a parse failure or an error table, or one list
 * with every row.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public abstract class RightQuery implements ResultCallback {
    protected RequestTagger funcNames = new RequestTagger();
    protected RightQueryListener listener;

    public RightQuery(RightQueryListener listener) {
        this.listener = listener;
    }

    public final boolean query(AccountInfo accountInfo) {
        // A null account is turned into an empty URL, so checkLoginInfo still decides the outcome.
        // doQuery is reached only when that check returns null or an empty message.
        String errMsg = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            if (listener != null)
                listener.onError(errMsg);
            return false;
        }
        return doQuery(accountInfo);
    }

    /**
     * Replies are accepted only when their ID is funcNames' latest tag, so a subclass request not
     * tagged through funcNames would have its reply dropped.
     */
    protected abstract boolean doQuery(AccountInfo accountInfo);

    @Override
    public final void onResult(String reqID, byte[] response, ErrorKind errorKind) {
        if (!funcNames.isLatestTag(reqID))
            return;
        if (errorKind != null) {
            listener.onNetError(errorKind);
        } else {
            RecordTable table = null;
            // Any exception while decoding the raw bytes ends the call with a single parse-error
            // message.
            try {
                table = new RecordTable(response);
            } catch (Exception e) {
                listener.onError("结果解析错误");
                return;
            }
            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }
            ArrayList<RightInfo> res = new ArrayList<>();
            // The cursor is reset first, so every row is read even if the table was already
            // walked.
            table.moveFirst();
            while (!table.isAfterLast()) {
                RightInfo info = new RightInfo();
                info.rightName = table.getString("rightname");
                info.funcCode = table.getString("rightfunc");
                info.showFunc = table.getString("rightshowfunc");
                String right = table.getString("right");
                // Example: "1" gives true, while "0", "true" or a missing column give false.
                info.hasRight = right != null && right.equals("1");
                res.add(info);
                table.moveNext();
            }
            listener.onRights(res);
        }
    }

    public interface RightQueryListener {
        void onRights(ArrayList<RightInfo> rights);

        void onNetError(ErrorKind errorKind);

        void onError(String errMsg);
    }
}
