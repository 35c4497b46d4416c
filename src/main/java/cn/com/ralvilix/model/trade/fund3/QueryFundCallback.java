/*
 * Queries the fund balances of a logged-in account and hands them back as a list. query validates
 * the credential string, builds a request whose function codes depend on the login type, and sends
 * it under the tag "queryFund" with this object as the callback. onResult then parses the returned
 * table into one FundBalance per row. The same listener receives validation errors from query and
 * results or failures from onResult.
 */
package cn.com.ralvilix.model.trade.fund3;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 查询资金
 */

public final class QueryFundCallback implements ResultCallback {
    /**
     * onResult returns early when this is null, but query calls it without a check, so it must be
     * set before query runs.
     */
    QueryFundListener listener;

    public interface QueryFundListener {
        void onFunds(ArrayList<FundBalance> funds);
        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    public QueryFundCallback(final QueryFundListener listener) {
        this.listener = listener;
    }

    public final void query(final AccountInfo info) {
        // 检查登录信息
        final String loginError = LoginUtil.checkLoginInfo(info == null ? "" : info.comUrl);
        // A non-empty message from checkLoginInfo means the credential is unusable. The error is
        // posted 500 ms later on a Handler bound to the calling thread's Looper, so query must run
        // on a thread that has a Looper, and the listener hears of the error only after query has
        // returned.
        if (loginError != null && loginError.length() > 0) {
            // 登录信息问题要提示到界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    listener.onError(loginError);
                }
            }, 500);
            return;
        }

        final StringBuilder builder = new StringBuilder();

        // Under main function 1400, common accounts use sub-function 2 and credit accounts use
        // 551. Any other type is reported at once, without sending anything. For example, a common
        // account whose comUrl is "x" sends "tc_mfuncno=1400&tc_sfuncno=2&x".
        switch (info.loginType) {
            case LOGIN_TYPE_COMMON:
                builder.append("tc_mfuncno=1400&tc_sfuncno=2");
                break;
            case LOGIN_TYPE_CREDIT:
                builder.append("tc_mfuncno=1400&tc_sfuncno=551");

                break;
            default:
                listener.onError("交易类型错误！");
                return;
        }

        builder.append("&");
        builder.append(info.comUrl);

        EnoRequests.requestUncachedLegacy("queryFund", builder.toString(), this);
    }

    @Override
    public final void onResult(final String reg, final byte[] data, final ErrorKind err) {
        if (listener == null) return;

        if (err != null) {
            listener.onNetError(err);
            return;
        }

        if (reg.equals("queryFund")) {
            RecordTable result;
            try {
                result = new RecordTable(data);
            } catch (final Exception e) {
                listener.onError("结果解析错误");
                return;
            }
            if (result.isError()) {
                listener.onError(result.getFirstString());
                return;
            }

            final ArrayList<FundBalance> funds = new ArrayList<>();

            // Each row yields one FundBalance. accountNo, fundType and branchCode are not filled
            // here and stay null. A table with no rows gives an empty list, not an error.
            for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
                FundBalance fund = new FundBalance();
                fund.fundId = result.getString("fundid");
                fund.moneyType = result.getString("~moneytype");
                fund.fundBalance = result.getString("fundbal");
                fund.availableBalance = result.getString("fundavl");
                fund.stockValue = result.getString("stkvalue");
                fund.stockValue = result.getString("stkvalue");
                fund.marketValue = result.getString("marketvalue");

                funds.add(fund);
            }

            listener.onFunds(funds);
        }

    }
}
