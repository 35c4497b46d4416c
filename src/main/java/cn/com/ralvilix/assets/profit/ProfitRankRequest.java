/*
 * Fetches a profit and loss ranking and parses it into a ProfitSummary2 for a RankListener.
 * requestByYearMonth and requestByYear build the pltype part of the query and go through
 * requestRank, which checks the account and login before sending. The reply then arrives in onData
 * or onError. onData reads the jsonvalue string from the first result table and copies each field
 * that is present into the summary. It then calls onRankLoaded, or calls onShowError on any
 * failure.
 */
package cn.com.ralvilix.assets.profit;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProfitRankRequest implements ResponseCallback {

    public interface RankListener {
        void onRankLoaded(ProfitSummary2 summary);

        void onShowError(String error);

        void onNetError(ErrorKind kind);
    }

    private RankListener callback;

    public ProfitRankRequest(RankListener callback) {
        this.callback = callback;
    }

    public final boolean requestByYearMonth(AccountInfo accountInfo, String year, String month) {
        // pltype 2 表示按年月查询
        StringBuilder sbQuery = new StringBuilder("pltype=2");
        // A null year or month becomes an empty value, so two nulls give pltype=2&year=&month=.
        sbQuery.append("&year=").append(year == null ? "" : year);
        sbQuery.append("&month=").append(month == null ? "" : month);
        return requestRank(accountInfo, sbQuery.toString());

    }

    public final boolean requestByYear(AccountInfo accountInfo, String year) {
        // pltype 3 表示按年查询
        StringBuilder sbQuery = new StringBuilder("pltype=3");
        sbQuery.append("&year=").append(year);
        return requestRank(accountInfo, sbQuery.toString());
    }

    /**
     * Returns false with no callback when accountInfo is null, and false after onShowError when
     * the login check returns a non-empty message; true only means the request was handed to
     * ProfitNetRequester.
     */
    public final boolean requestRank(AccountInfo accountInfo, String part1) {
        if (accountInfo == null) {
            return false;
        }
        String error = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (error != null && error.length() > 0) {
            callback.onShowError(error);
            return false;
        }
        //盈亏排行
        String queryString = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;
        String requestID = "profitsortedlist";
        queryString += "&interface=" + requestID;

        // The final query is tc_mfuncno=1900&tc_sfuncno=140&, then the account's comUrl, then
        // &interface=profitsortedlist, then &part1, in that order.
        queryString += "&" + part1;

        // The reply arrives in onData or onError under key "profitlossrank".
        ProfitNetRequester.request("profitlossrank", queryString, this);
        return true;
    }

    @Override
    public final void onError(String key, ErrorKind kind) {
        if (callback != null)
            callback.onNetError(kind);
    }

    @Override
    public final void onData(String key, RecordTable[] results) {
        // A null or empty results array is treated like a missing table and shown as a parse
        // error.
        RecordTable table = (results != null && results.length > 0) ? results[0] : null;
        if (table == null) {
            callback.onShowError("结果解析错误");
            return;
        }
        if (table.isError()) {
            callback.onShowError(table.getFirstString());
            return;
        }

        // The JSON payload is read from the jsonvalue column of the first record, so the cursor is
        // moved there first.
        table.moveFirst();
        String json = table.getString("jsonvalue");
        if (json == null || json.length() == 0) {
            callback.onShowError("结果为空");
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            ProfitSummary2 summary = new ProfitSummary2();

            // Each field is copied only when its key is present and is converted with toString, so
            // a numeric JSON value becomes its string form and an absent key leaves the field
            // null.
            if (object.has("Year")) {
                summary.year = object.get("Year").toString();
            }

            if (object.has("Month")) {
                summary.month = object.get("Month").toString();
            }

            if (object.has("Day")) {
                summary.day = object.get("Day").toString();
            }

            if (object.has("PrfNum")) {
                summary.profitNum = object.get("PrfNum").toString();
            }

            if (object.has("PrfAmt")) {
                summary.profitAmt = object.get("PrfAmt").toString();
            }

            if (object.has("LossNum")) {
                summary.lossNum = object.get("LossNum").toString();
            }

            // The key is matched case-sensitively as written here, LossAMt.
            if (object.has("LossAMt")) {
                summary.lossAmt = object.get("LossAMt").toString();
            }


            if (object.has("PrfRecord")) {
                Object record = object.get("PrfRecord");
                // A record value that is not an array leaves that list null instead of failing.
                if (record instanceof JSONArray) {
                    summary.profitRecords = ProfitJsonParser.parseStockPerProfits((JSONArray) record);
                }
            }

            if (object.has("LossRecord")) {
                Object record = object.get("LossRecord");
                if (record instanceof JSONArray) {
                    summary.lossRecords = ProfitJsonParser.parseStockPerProfits((JSONArray) record);
                }
            }

            callback.onRankLoaded(summary);

        } catch (Exception e) {
            // This also catches exceptions thrown from onRankLoaded, which then surface as the
            // parse error message.
            e.printStackTrace();
            callback.onShowError("结果解析错误");
        }

    }
}
