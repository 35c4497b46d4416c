/*
 * Sends a signing-detail query for one fund code (function 1400/245) and reports the result as a
 * FundDetail. onResult picks its branch by tag. querySignECon replies are parsed as several
 * tables: the first gives fund, TA and signing fields, and an optional second gives type and risk
 * fields. queryOfAvail replies are parsed as one table whose ofbal value becomes a balance string.
 * querySignEcon sends only the querySignECon request; the queryOfAvail branch serves a reply with
 * that tag delivered to this object.
 */
package cn.com.ralvilix.model.trade.customer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class SignEconModel implements ResultCallback {
    /**
     * When null, onResult drops every reply, whichever tag it has.
     */
    SignEconCallback callback;

    /**
     * The methods form two families: onDetail with the SignEcon error pair answers the signing
     * query, and onBalance with the Balance error pair answers the queryOfAvail reply.
     */
    public interface SignEconCallback {
        void onDetail(FundDetail fundDetail);

        void onSignEconNetError(ErrorKind errorKind);

        void onBalanceNetError(ErrorKind errorKind);

        void onSignEconFail(String message);

        void onBalanceFail(String message);

        void onBalance(String balance);
    }

    public SignEconModel(SignEconCallback signEconCallback) {
        this.callback = signEconCallback;
    }

    public final void querySignEcon(AccountInfo accountInfo, String ofCode) {
        String comUrl = accountInfo != null ? accountInfo.comUrl : "";
        final String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError == null || loginError.length() <= 0) {
            // ofCode becomes ofcode, appended after the account's comUrl.
            EnoRequests.requestUncachedLegacy("querySignECon", "tc_mfuncno=1400&tc_sfuncno=245&" + comUrl + "&ofcode=" + ofCode, this);
        } else {
            // A login problem goes to onSignEconFail after 500 ms and no request is sent; new
            // Handler() needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SignEconModel.this.callback.onSignEconFail(loginError);
                }
            }, 500);
        }
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        int i;
        String balance;
        RecordTable[] tables;
        // Both tags are matched by hash and then confirmed by equals, so any other tag, even one
        // sharing a hash, gets -1 and is ignored.
        switch (tag.hashCode()) {
            case -139025552:
                if (tag.equals("queryOfAvail")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 2108642082:
                if (tag.equals("querySignECon")) {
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
                        tables = RecordTable.parseTables(data);
                    } catch (Exception e) {
                        this.callback.onSignEconFail("结果解析错误");
                        return;
                    }
                    // An empty array or a null first table is reported as an empty result through
                    // onSignEconFail.
                    if (tables.length == 0 || tables[0] == null) {
                        this.callback.onSignEconFail("结果为空");
                        return;
                    } else if (tables[0].isError()) {
                        this.callback.onSignEconFail(tables[0].getFirstString());
                        return;
                    } else {
                        // A fresh FundDetail is made for each reply, so no field carries over from
                        // an earlier reply.
                        FundDetail fundDetail = new FundDetail();
                        recordTable = tables[0];
                        // Only the first row of the first table is read.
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
                        // The second table is optional. When it is missing, null or an error,
                        // type, riskLevelCode, dzheType and riskLevelDesc stay null and onDetail
                        // still fires.
                        if (!(tables.length <= 1 || tables[1] == null || tables[1].isError())) {
                            recordTable = tables[1];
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
                        // Unlike the signing branch, the balance reply is parsed as a single
                        // table.
                        recordTable = new RecordTable(data);
                    } catch (Exception e2) {
                        this.callback.onBalanceFail("结果解析错误");
                        return;
                    }
                    if (recordTable.isError()) {
                        this.callback.onBalanceFail(recordTable.getFirstString());
                        return;
                    }
                    recordTable.moveFirst();
                    // getValue returns whatever object the table holds. null becomes an empty
                    // string and anything else its toString text, so a missing value never reaches
                    // onBalance as null.
                    Object value = recordTable.getValue("ofbal");
                    if (value == null) {
                        balance = "";
                    } else {
                        balance = value.toString();
                    }
                    this.callback.onBalance(balance);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
