/*
 * Looks up the account's subscription quota for each market. query chooses the function code from
 * the login type, appends the account's comUrl and sends a cached request under a fixed name, and
 * onResult parses the single table into CustomerQuota objects keyed by market. A missing account,
 * an unsupported login type, a parse failure and an error table all go to onQuotaError, and
 * network errors go to onQuotaNetError.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.HashMap;

/**
 * 查询交易客户在不同市场中的申购额度
 */
public final class SubscriptionLimitQuery implements ResultCallback {
    private static final String CID = "sglimit";

    private SubscriptionLimitCallback callback;

    public SubscriptionLimitQuery(SubscriptionLimitCallback callback) {
        this.callback = callback;
    }

    public interface SubscriptionLimitCallback {
        void onResult(HashMap<String, CustomerQuota> quotaMap);
        void onQuotaNetError(ErrorKind errorKind);
        void onQuotaError(String error);
    }

    /**
     * Returns nothing; a bad account or login type is reported only through onQuotaError, and only
     * when a listener is set.
     */
    public final void query(AccountInfo account){
        if(account == null){
            SubscriptionLimitCallback callback = this.callback;
            if (callback != null) {
                callback.onQuotaError("参数错误");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        switch (account.loginType){
            case LOGIN_TYPE_CREDIT:     //信用
                sb.append("tc_mfuncno=1400&tc_sfuncno=540");
                break;
            case LOGIN_TYPE_COMMON:    //普通
                sb.append("tc_mfuncno=1400&tc_sfuncno=273");
                break;
            default:
                SubscriptionLimitCallback callback = this.callback;
                if (callback != null) {
                    callback.onQuotaError("交易类型错误.");
                }
                return;
        }
        sb.append("&").append(account.comUrl);
        // The reply comes back to onResult with CID as the query name; replies under other names
        // are ignored there.
        EnoRequests.requestCachedLegacy(CID,sb.toString(), this);
    }

    @Override
    public final void onResult(String queryName, byte[] result, ErrorKind errorKind) {
        switch (queryName) {
            case CID:
                SubscriptionLimitCallback cb = callback;
                if (cb != null) {
                    if (errorKind != null) {
                        cb.onQuotaNetError(errorKind);
                        return;
                    }
                    //请求结果
                    RecordTable t;
                    try {
                        t = new RecordTable(result);
                    } catch (Exception e) {
                        callback.onQuotaError("结果解析错误");
                        return;
                    }
                    if (t.isError()) {
                        callback.onQuotaError(t.getFirstString());
                        return;
                    }
                    //保存
                    HashMap<String,CustomerQuota> quotaMap = new HashMap<>();

                    t.moveFirst();
                    while (!t.isAfterLast()){
                        CustomerQuota sl = new CustomerQuota();
                        sl.secuId = t.getString("secuid");
                        sl.custQuota = t.getString("custquota");
                        sl.market = t.getString("market");
                        // The "~market" column is kept in altMarket alongside market.
                        sl.altMarket = t.getString("~market");
                        sl.kcCustQuota = t.getString("kccustquota");
                        sl.custId = t.getString("custid");
                        sl.remark = t.getString("remark5");
                        // Keyed by market, so a later row for the same market replaces an earlier
                        // one; for example, two rows for one market leave only the second in the
                        // map.
                        quotaMap.put(sl.market,sl);
                        t.moveNext();
                    }
                    callback.onResult(quotaMap);
                }
                break;
        }
    }
}
