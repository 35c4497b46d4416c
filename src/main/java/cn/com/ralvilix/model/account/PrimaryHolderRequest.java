/*
 * Asks the server to make one shareholder account the primary one for an account's login type. It
 * then replaces the stored holder list with the one in the reply and reports success, a server
 * error message or a network error to a listener.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class PrimaryHolderRequest implements ResponseCallback {

    private PrimaryHolderCallback listener;
    private final AccountInfo account;

    public PrimaryHolderRequest(PrimaryHolderCallback listener, AccountInfo account) {
        this.listener = listener;
        this.account = account;
    }

    public final void setPrimary(StockHolder holder) {
        // A disabled holder, one whose secuseq is "0", is skipped with no request and no callback.
        if (holder.isDisabled()) {
            return;
        }
        // The account's comUrl carries the shared trade parameters; a null comUrl is sent as the
        // text "null".
        EnoRequests.requestUncached("SetPrimaryHolder", "tc_mfuncno=1400&tc_sfuncno=1546&" + account.comUrl + "&secuid=" + holder.secuid + "&market=" + holder.market, this);
    }

    @Override
    public final void onError(String funcName, ErrorKind errorKind) {
        listener.onPrimaryNetError(errorKind);
    }

    @Override
    public final void onData(String funcName, RecordTable[] data) {
        if (data.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable rt = data[0];
        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }
        // setHolders writes the parsed list to the current account's page of this login type and
        // drops that account's cache entry.
        AccountManager.setHolders(account.loginType, StockHolderQuery.parseHolders(rt));
        listener.onSuccess();
    }

    public interface PrimaryHolderCallback {
        void onPrimaryNetError(ErrorKind errorKind);

        void onError(String error);

        void onSuccess();
    }
}
