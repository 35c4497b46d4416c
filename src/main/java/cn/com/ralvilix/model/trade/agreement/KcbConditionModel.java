/*
 * Sends a condition check for an account through TradeRouter and turns each reply table into a
 * callback. Each request carries a fresh sequence tag from keys, and handleResult drops a reply
 * unless keys reports its tag as the latest. A table marked as an error goes to onError4 and ends
 * the loop. Otherwise the table's status picks what onRight receives: chksatify rows as RightInfo
 * items, kcbktbc the two function strings, and any other status empty values.
 */
package cn.com.ralvilix.model.trade.agreement;

import android.text.TextUtils;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.TradeRouter;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class KcbConditionModel extends ParsedResponseHandler {
    /**
     * Issues each request's tag and later judges, in handleResult, whether a reply's tag is the
     * latest it issued.
     */
    private RequestTagger keys;

    public interface KcbConditionCallback extends ParsedResponseListener {
        /**
         * For a chksatify table both strings are empty, for a kcbktbc table the list is empty, and
         * for any other status all three are empty.
         */
        void onRight(ArrayList<RightInfo> rights, String rightShowFunc, String rightFunc);
    }

    public KcbConditionModel(KcbConditionCallback kcbConditionCallback) {
        // The base class keeps the listener and handleResult casts it back to
        // KcbConditionCallback, so the constructor takes that narrower type.
        super(kcbConditionCallback);
        this.keys = new RequestTagger();
    }

    /**
     * Returns false without calling back when the account is missing or condition is empty. A login
     * problem goes to onError4 before returning false. condition is placed ahead of the account's comUrl
     * in the query.
     */
    public final boolean addCondition(AccountInfo accountInfo, String condition) {
        if (accountInfo == null || TextUtils.isEmpty(condition)) {
            return false;
        }
        String loginError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            this.listener.onError4(loginError);
            return false;
        }
        // The tag from withSequence is sent with the dispatch so the reply reaching handleResult
        // can be checked against it.
        TradeRouter.dispatch(this.keys.withSequence("kcbcondition"), condition + "&" + accountInfo.comUrl, this);
        return true;
    }

    @Override
    public final void handleResult(String tag, RecordTable[] tables) {
        if (!this.keys.isLatestTag(tag)) {
            return;
        }
        KcbConditionCallback callback = (KcbConditionCallback) this.listener;
        // Each non-error table produces its own onRight call, so a reply with two good tables
        // calls back twice.
        for (RecordTable recordTable : tables) {
            if (recordTable.isError()) {
                callback.onError4(recordTable.getFirstString());
                return;
            }
            ArrayList<RightInfo> rights = new ArrayList<>();
            String status = recordTable.status;
            String rightShowFunc = "";
            String rightFunc;
            // A String switch throws NullPointerException if a table's status is null.
            switch (status) {
                case "chksatify":
                    // Rows are read from the first to past the last, each becoming one RightInfo
                    // in table order.
                    recordTable.moveFirst();
                    while (!recordTable.isAfterLast()) {
                        RightInfo rightInfo = new RightInfo();
                        rightInfo.type = recordTable.getString("type");
                        rightInfo.satisfy = recordTable.getString("satify");
                        rightInfo.satisfyDes = recordTable.getString("satifydes");
                        rightInfo.firstTitle = recordTable.getString("firsttitle");
                        rightInfo.secondTitle = recordTable.getString("secondtitle");
                        rightInfo.secondContent = recordTable.getString("secondcontent");
                        rightInfo.thirdTitle = recordTable.getString("thirdtitle");
                        rights.add(rightInfo);
                        recordTable.moveNext();
                    }
                    rightFunc = "";
                    break;
                case "kcbktbc":
                    rightShowFunc = recordTable.getString("rightshowfunc");
                    rightFunc = recordTable.getString("rightfunc");
                    break;
                default:
                    rightFunc = "";
                    break;
            }
            callback.onRight(rights, rightShowFunc, rightFunc);
        }
    }
}
