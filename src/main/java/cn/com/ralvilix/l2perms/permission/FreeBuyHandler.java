/*
 * Sends a free level-2 purchase request and turns the reply into listener calls. submitFreeBuy
 * checks the login info first; a non-empty error is reported through onBuyError and nothing is
 * sent. Otherwise it sends a plain request under a fixed tag, with this object as the callback. A
 * network error for that tag goes to onBuyResponse. A data reply reports either the first table's
 * error or success, and when it carries a non-empty token, the granted exchange ids, expiry date
 * and token are first saved in the shared permission manager.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.HashSet;
import java.util.Set;

/**
 * 免费申购回调处理。
 */
public final class FreeBuyHandler implements ResponseCallback {
    public interface FreeBuyListener {
        void onBuyResponse(ErrorKind status);
        // 购买成功，传入回调消息
        void onBuySuccess(String info);
        // 购买失败，传入回调消息
        void onBuyError(String info);
    }

    private final static String TAG_REQUEST_FREE_BUY = "level2_buy_free";
    private FreeBuyListener listener;

    public FreeBuyHandler(FreeBuyListener resultCallback) {
        listener = resultCallback;
    }

    /**
     * 提交免费申购请求
     * @param user 请求所用的账户信息
     * @param brokers 附加的请求参数
     * @return 返回请求是否已发出
     */
    public final boolean submitFreeBuy(AccountInfo user, String brokers) {
        String errorStr;
        // A null or empty string from checkLoginInfo means the login info passed, and the request
        // goes ahead.
        if ((errorStr = LoginUtil.checkLoginInfo(user.comUrl)) != null && errorStr.length() > 0) {
            listener.onBuyError(errorStr);
            return false;
        }
        // No separator is added between comUrl and brokers, so brokers must already begin with
        // whatever joins it to the preceding parameters.
        String arguments = "tc_mfuncno=1900&tc_sfuncno=207&" + user.comUrl + brokers;
        Level2Net.requestPlain(TAG_REQUEST_FREE_BUY, arguments, this);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (tag.equals(TAG_REQUEST_FREE_BUY)) {
            listener.onBuyResponse(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        if (recordTables.length == 0) {
            listener.onBuyError("结果解析错误");
            return;
        }
        // Only the first table is read; any further tables in the reply are ignored.
        RecordTable table = recordTables[0];
        if (table.isError()) {
            listener.onBuyError(table.getFirstString());
            return;
        }
        String prom = table.getString("retmsg");
        String verifyCode = table.getString("token");
        if (verifyCode != null && verifyCode.length() > 0) {
            String validDate = table.getString("invlddate");
            String authExchanges = table.getString("exchid");
            // exchid is split on the letter e. For example, "1e2e" gives "1" and "2", and "e3"
            // gives "" and "3". The empty piece fails to parse and is skipped, leaving {3}.
            String[] idStrs = authExchanges.split("e");
            Set<Integer> exchangeIds = new HashSet<>();
            for (String id : idStrs) {
                try {
                    exchangeIds.add(Integer.parseInt(id));
                } catch (Exception ex) {
                    continue;
                }
            }
            // State is saved only when a token came back, but onBuySuccess below runs in both
            // cases with the retmsg text.
            Level2PermissionManager.INSTANCE.saveState(exchangeIds, validDate, verifyCode);
        }
        listener.onBuySuccess(prom);
    }
}
