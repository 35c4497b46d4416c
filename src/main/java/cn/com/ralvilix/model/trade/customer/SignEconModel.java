package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * One listener handles two replies: signing details under querySignECon and the fund balance under
 * queryOfAvail. Each has its own net-error and fail callbacks.
 */
public final class SignEconModel implements ResultCallback {
    SignEconCallback callback;

    public interface SignEconCallback {
        void onDetail(FundDetail fundDetail);

        void onSignEconNetError(ErrorKind errorKind);

        void onBalanceNetError(ErrorKind errorKind);

        void onSignEconFail(String str);

        void onBalanceFail(String str);

        void onBalance(String str);
    }

    public SignEconModel(SignEconCallback signEconCallback) {
        this.callback = signEconCallback;
    }

    public final void querySignEcon(AccountInfo accountInfo, String str) {
        String str2 = accountInfo != null ? accountInfo.comUrl : "";
        final String checkLoginInfo = LoginUtil.checkLoginInfo(str2);
        if (checkLoginInfo == null || checkLoginInfo.length() <= 0) {
            // str becomes ofcode, appended after the account's comUrl.
            EnoRequests.requestUncachedLegacy("querySignECon", "tc_mfuncno=1400&tc_sfuncno=245&" + str2 + "&ofcode=" + str, this);
        } else {
            // A login failure goes to onSignEconFail 500 ms later, never to the balance callbacks.
            // This needs a thread with a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SignEconModel.this.callback.onSignEconFail(checkLoginInfo);
                }
            }, 500);
        }
    }

    @Override
    public final void onResult(String str, byte[] bArr, ErrorKind errorKind) {
        int i;
        String toString;
        RecordTable[] recordTableArr;
        // Tags are matched by hash and confirmed with equals. Unknown tags map to -1 and are
        // ignored.
        switch (str.hashCode()) {
            case -139025552:
                if (str.equals("queryOfAvail")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 2108642082:
                if (str.equals("querySignECon")) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        RecordTable recordTable;
        switch (i) {
            case 0:
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onSignEconNetError(errorKind);
                        return;
                    }
                    try {
                        recordTableArr = RecordTable.parseTables(bArr);
                    } catch (Exception e) {
                        this.callback.onSignEconFail("结果解析错误");
                        return;
                    }
                    // The first table is required; if it is missing, the result is reported as
                    // empty.
                    if (recordTableArr.length == 0 || recordTableArr[0] == null) {
                        this.callback.onSignEconFail("结果为空");
                        return;
                    } else if (recordTableArr[0].isError()) {
                        this.callback.onSignEconFail(recordTableArr[0].getFirstString());
                        return;
                    } else {
                        FundDetail fundDetail = new FundDetail();
                        recordTable = recordTableArr[0];
                        // Only the first row of each table is read.
                        recordTable.moveFirst();
                        fundDetail.ofCode = recordTable.getString("ofcode");
                        fundDetail.ofName = recordTable.getString("ofname");
                        fundDetail.qsStatus = recordTable.getString("qsstatus");
                        fundDetail.qsDate = recordTable.getString("qsdate");
                        fundDetail.serialNo = recordTable.getString("sno");
                        fundDetail.taAccount = recordTable.getString("taacc");
                        fundDetail.taCode = recordTable.getString("tacode");
                        fundDetail.taName = recordTable.getString("taname");
                        fundDetail.ecType = recordTable.getString("ectype");
                        fundDetail.ofStatus = recordTable.getString("ofstatus");
                        fundDetail.riskLevel = recordTable.getString("risklevel");
                        fundDetail.isKh = recordTable.getString("iskh");
                        fundDetail.isQs = recordTable.getString("isqs");
                        fundDetail.riskType = recordTable.getString("risktype");
                        // The second table is optional. If it is absent, null or an error, type,
                        // riskLevelCode, dzheType and riskLevelDesc stay null, and the details are
                        // still delivered.
                        if (!(recordTableArr.length <= 1 || recordTableArr[1] == null || recordTableArr[1].isError())) {
                            recordTable = recordTableArr[1];
                            recordTable.moveFirst();
                            fundDetail.type = recordTable.getString("type");
                            fundDetail.riskLevelCode = recordTable.getString("risklev");
                            fundDetail.dzheType = recordTable.getString("dzhetype");
                            fundDetail.riskLevelDesc = recordTable.getString("risklevdesc");
                        }
                        this.callback.onDetail(fundDetail);
                        return;
                    }
                }
                return;
            case 1:
                if (this.callback != null) {
                    if (errorKind != null) {
                        this.callback.onBalanceNetError(errorKind);
                        return;
                    }
                    try {
                        // The balance reply is a single table, unlike the details reply.
                        recordTable = new RecordTable(bArr);
                    } catch (Exception e2) {
                        this.callback.onBalanceFail("结果解析错误");
                        return;
                    }
                    if (recordTable.isError()) {
                        this.callback.onBalanceFail(recordTable.getFirstString());
                        return;
                    }
                    recordTable.moveFirst();
                    // ofbal is read as a raw value and passed on as text. A missing value becomes
                    // an empty string, so onBalance never receives null.
                    Object value = recordTable.getValue("ofbal");
                    SignEconCallback signEconCallback = this.callback;
                    if (value == null) {
                        toString = "";
                    } else {
                        toString = value.toString();
                    }
                    signEconCallback.onBalance(toString);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
