/*
 * Fetches the bank list for a fund id and login type and keeps it in a static map keyed by
 * cacheKey. It hands filtered lists to one-shot listeners. loadBankList serves bankListListener
 * from the map when the key is present; otherwise it calls queryBankList, which sends a numbered
 * request so that onResult can ignore every reply but the latest. onResult parses the rows into
 * BankInfo and sorts them by currency index. It then gives bankListCallback the rows matching
 * bankTranTypeFilter and bankListListener the rows matching the stored fundSeqOnly and
 * moneyTypeFilter. Each listener field is nulled after one notification, so callers set it again
 * before each load.
 */
package cn.com.ralvilix.model.trade.transfer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 *  银行列表缓存
 */

public final class BankListCache implements ResultCallback {
    /**
     * Notified once with the list filtered by bankTranTypeFilter, or with an error, then nulled. A
     * cache hit in loadBankList does not notify it.
     */
    public BankListCallback bankListCallback;
    /**
     * Notified once with the list filtered by currency and fundSeq, or with an error, then nulled;
     * loadBankList also serves it straight from the cache on a hit.
     */
    public BankListListener bankListListener;

    /**
     * Incremented for each sent request and appended to the api name; onResult ignores replies
     * whose suffix differs. Example: after two quick queries requestSeq is 2, so a late reply
     * named querybank1 is dropped.
     */
    private int requestSeq = 0;
    /**
     * True from sending until the latest reply arrives; together with currentFundId and
     * currentLoginType it stops a second identical request while one is pending.
     */
    private boolean requesting = false;
    /**
     * Fund id and login type of the last sent request; onResult builds the cache key from these,
     * not from the reply.
     */
    private String currentFundId;
    private LoginType currentLoginType;

    /**
     * Shared map keyed by fundId_loginTypeId. A key exists only after a successful reply yielded
     * at least one accepted row, so an empty result is not cached and the next loadBankList
     * queries again.
     */
    public static HashMap<String, ArrayList<BankInfo>> bankListCache = new HashMap<>();

    /**
     * Holder idiom: the single instance is created when BankListCacheHolder is first used, guarded
     * by JVM class initialization.
     */
    public static BankListCache getInstance() {
        return BankListCacheHolder.instance;
    }

    /**
     * Drops every cached list, so the next loadBankList for any key goes to the server.
     */
    public static void clearCache() {
        bankListCache.clear();
    }

    private BankListCache() { }

    private static final class BankListCacheHolder {
        private static BankListCache instance = new BankListCache();
    }

    /**
     * Transfer type that rows for bankListCallback must equal. It is read when the reply arrives,
     * not when the request is sent.
     */
    public String bankTranTypeFilter;
    /**
     * Saved only when loadBankList has to query; a cache hit filters with its own arguments
     * instead.
     */
    private boolean fundSeqOnly;
    private String moneyTypeFilter;

    /**
     * On a cache hit only bankListListener is served, and only if set. Otherwise the filters are
     * stored and a query is sent, and its reply serves both listeners.
     */
    public final void loadBankList(String fundId, boolean fundSeqOnly, String moneyTypeFilter, AccountInfo loginInfo) {
        if (loginInfo == null || loginInfo.loginType == null ) {
            return;
        }

        if (bankListCache.containsKey(cacheKey(fundId, loginInfo.loginType))) {
            if (bankListListener != null) {
                ArrayList<BankInfo> list = filterBanksByMoneyType(fundId, fundSeqOnly, moneyTypeFilter, loginInfo.loginType);
                bankListListener.onBankListLoaded(list);
                bankListListener = null;
            }
        } else {
            this.fundSeqOnly = fundSeqOnly;
            this.moneyTypeFilter = moneyTypeFilter;
            queryBankList(fundId, loginInfo);
        }
    }

    /**
     * Example: fundId "123" with a login type whose id is 2 gives "123_2"; a null login type gives
     * "123_-1".
     */
    public static String cacheKey(String fundId, LoginType loginType) {
        return fundId + "_" + (loginType == null ? -1 : loginType.id);
    }

    /**
     * Does not consult the cache, so calling it directly forces a refresh; the reply replaces any
     * entry under this key.
     */
    public final void queryBankList(final String fundId, final AccountInfo loginInfo) {
        if (loginInfo == null || loginInfo.loginType == null) {
            return;
        }

        //防止重复向服务发送相同请求
        if (requesting && currentFundId != null && currentFundId.equals(fundId) && currentLoginType != null && currentLoginType == loginInfo.loginType) {
            return;
        }

        final String loginError = LoginUtil.checkLoginInfo(loginInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            // A login error reaches both listeners 500 ms later, each nulled after use; requestSeq
            // and requesting stay unchanged.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (bankListCallback != null) {
                        bankListCallback.onBankListMessage(loginError);
                        bankListCallback = null;
                    }
                    if (bankListListener != null) {
                        bankListListener.onError14(loginError);
                        bankListListener = null;
                    }
                }
            }, 500);
            return;
        }

        StringBuilder params = new StringBuilder();
        switch (loginInfo.loginType) {
            case LOGIN_TYPE_COMMON:
                params.append("tc_mfuncno=1400&tc_sfuncno=113");
                break;
            case LOGIN_TYPE_CREDIT:
                params.append("tc_mfuncno=1400&tc_sfuncno=529");
                break;
            default:
                return;//未知登录类型，不发送请求
        }
        // fundId itself is not sent; it only selects the cache key for the reply.
        params.append("&");
        params.append(loginInfo.comUrl);

        //requestSeq用于识别最后一次请求的返回
        currentFundId = fundId;
        currentLoginType = loginInfo.loginType;
        requestSeq++;
        requesting = true;
        // The sequence becomes part of the api name, such as querybank3, and that is how onResult
        // recognises the latest reply.
        EnoRequests.requestUncachedLegacy("querybank" + Integer.toString(requestSeq), params.toString(), this);
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        if (apiName.startsWith("querybank")) {
            // A non-numeric suffix leaves seq at -1, which matches no sequence issued here, so
            // such a reply is ignored.
            String seqStr = apiName.replace("querybank", "");
            int seq = -1;
            try {
                seq = Integer.parseInt(seqStr);
            } catch (Exception e) { }
            //判断是否是最后一个请求的返回，只处理最后一个
            if (seq != requestSeq) {
                return;
            }
            // Cleared only for the latest reply, so a stale reply does not reopen the duplicate
            // guard.
            requesting = false;

            // The network error goes to bankListCallback.onBankListError and
            // bankListListener.onResult3; the cache is left as it was.
            if (err != null) {
                if (bankListCallback != null) {
                    bankListCallback.onBankListError(err);
                    bankListCallback = null;
                }
                if (bankListListener != null) {
                    bankListListener.onResult3(err);
                    bankListListener = null;
                }
                return;
            }

            RecordTable result;
            try {
                result = new RecordTable(data);
            } catch (Exception e) {
                if (bankListCallback != null) {
                    bankListCallback.onBankListMessage("结果解析错误");
                    bankListCallback = null;
                }
                if (bankListListener != null) {
                    bankListListener.onError14("结果解析错误");
                    bankListListener = null;
                }
                return;
            }
            if (result.isError()) {
                if (bankListCallback != null) {
                    bankListCallback.onBankListMessage(result.getFirstString());
                    bankListCallback = null;
                }
                if (bankListListener != null) {
                    bankListListener.onError14(result.getFirstString());
                    bankListListener = null;
                }
                return;
            }

            // The old entry is removed before rebuilding, so rows from an earlier reply never mix
            // with new ones.
            String key = cacheKey(currentFundId, currentLoginType);
            bankListCache.remove(key);

            String value;
            for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                BankInfo info = new BankInfo();
                info.bankCode = result.getString("bankcode");
                info.bankName = result.getString("bankname");
                info.bankId = result.getString("bankid");
                //不接受的货币类型直接过滤掉
                info.moneyType = Currency.fromId(result.getString("moneytype"));
                if (info.moneyType == null) {
                    continue;
                }
                info.bankTranType = result.getString("banktrantype");
                info.fundPwdFlag = result.getString("fundpwdflag");
                value = result.getString("bankpwdflag");
                //bankpwdflag只接受"1"和"0"，其余值的记录过滤掉
                if (value != null && value.equals("1")) {
                    info.bankPwdFlag = true;
                } else if (value != null && value.equals("0")) {
                    info.bankPwdFlag = false;
                } else {
                    continue;
                }
                info.fundId = result.getString("fundid");
                //fundseq为"0"时是true，其余情况均为false
                info.fundSeq = (value = result.getString("fundseq")) != null && value.equals("0");

                // Same key as above; the list is created with the first accepted row.
                String key2 = cacheKey(currentFundId, currentLoginType);
                ArrayList<BankInfo> list = bankListCache.get(key2);
                if (list == null) {
                    list = new ArrayList<>();
                    bankListCache.put(key2, list);
                }
                list.add(info);
            }

            //按币种在Currency中的index排序
            ArrayList<BankInfo> list = bankListCache.get(key);
            if (list != null) {
                Collections.sort(list, new BankMoneyTypeComparator());
            }

            if (bankListCallback != null) {
                // Each listener gets a new list that shares the cached BankInfo objects, built
                // after sorting so that filter order follows currency index.
                ArrayList<BankInfo> filteredList = filterBanksByTranType(currentFundId, bankTranTypeFilter, currentLoginType);
                bankListCallback.onBanksLoaded(filteredList);
                bankListCallback = null;
            }

            if (bankListListener != null) {
                ArrayList<BankInfo> filteredList = filterBanksByMoneyType(currentFundId, fundSeqOnly, moneyTypeFilter, currentLoginType);
                bankListListener.onBankListLoaded(filteredList);
                bankListListener = null;
            }
        }
    }

    /**
     * Keeps rows whose bankTranType equals the argument and drops repeats of the same bank code,
     * fund id, transfer type and currency, keeping the first in sorted order. Returns an empty
     * list when nothing is cached under the key.
     */
    public static ArrayList<BankInfo> filterBanksByTranType(String fundId, String bankTranType, LoginType loginType) {
        ArrayList<BankInfo> retList = new ArrayList<BankInfo>();

        ArrayList<BankInfo> rawList = bankListCache.get(cacheKey(fundId, loginType));
        if (rawList == null) {
            return retList;
        }

        HashMap<String, String> tmpHash = new HashMap<String, String>();
        for (BankInfo bankInfo : rawList) {
            String tmpKey = bankInfo.bankCode + "|" + bankInfo.fundId + "|" + bankInfo.bankTranType + "|" + bankInfo.moneyType;
            if (bankInfo.bankTranType.equals(bankTranType) && !tmpHash.containsKey(tmpKey)) {
                tmpHash.put(tmpKey, null);
                retList.add(bankInfo);
            }
        }
        tmpHash.clear();

        return retList;
    }

    /**
     * Four cases: fundSeq plus currency, fundSeq only, currency only, or no filter.
     * moneyTypeFilter is compared with the currency id as a string. Example: with fundSeqOnly
     * false and moneyTypeFilter "1", only rows whose moneyType.id renders as "1" are kept.
     */
    private static ArrayList<BankInfo> filterBanksByMoneyType(String fundId,
                                                              boolean fundSeqOnly, String moneyTypeFilter, LoginType loginType) {
        ArrayList<BankInfo> retList = new ArrayList<BankInfo>();

        ArrayList<BankInfo> rawList = bankListCache.get(cacheKey(fundId, loginType));
        if (rawList == null) {
            return retList;
        }

        HashMap<String, String> tmpHash = new HashMap<String, String>();
        for (BankInfo bankInfo : rawList) {
            String tmpKey = bankInfo.moneyType + "|" + bankInfo.bankCode + "|" + bankInfo.fundId;
            // A key is marked as seen only when its row is kept, so a filtered-out row with
            // fundSeq false does not block a later row with the same key that passes.
            if (tmpHash.containsKey(tmpKey)) {
                continue;
            }

            if (fundSeqOnly && moneyTypeFilter != null && moneyTypeFilter.length() > 0) {
                if (bankInfo.fundSeq && moneyTypeFilter.equals(String.valueOf(bankInfo.moneyType.id))) {
                    tmpHash.put(tmpKey, null);
                    retList.add(bankInfo);
                }
            } else if (fundSeqOnly) {
                if (bankInfo.fundSeq) {
                    tmpHash.put(tmpKey, null);
                    retList.add(bankInfo);
                }
            } else if (moneyTypeFilter != null && moneyTypeFilter.length() > 0) {
                if (moneyTypeFilter.equals(String.valueOf(bankInfo.moneyType.id))) {
                    tmpHash.put(tmpKey, null);
                    retList.add(bankInfo);
                }
            } else {
                tmpHash.put(tmpKey, null);
                retList.add(bankInfo);
            }
        }
        tmpHash.clear();

        return retList;
    }

    /**
     * Orders ascending by moneyType.index; every cached row has a non-null moneyType because rows
     * with an unknown currency are skipped while parsing.
     */
    final static class BankMoneyTypeComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            BankInfo l = (BankInfo) lhs;
            BankInfo r = (BankInfo) rhs;
            return l.moneyType.index - r.moneyType.index;
        }
    }

    /**
     * Outcomes for bankListCallback: a network error, a message for login, parse or server errors,
     * or the list filtered by transfer type.
     */
    public interface BankListCallback {
        void onBankListError(ErrorKind err);

        void onBankListMessage(String err);

        void onBanksLoaded(ArrayList<BankInfo> list);
    }
    /**
     * The same three outcomes for bankListListener, with the list filtered by currency and
     * fundSeq.
     */
    public interface BankListListener {
        void onResult3(ErrorKind err);

        void onError14(String err);

        void onBankListLoaded(ArrayList<BankInfo> list);
    }
}
