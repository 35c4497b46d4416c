package cn.com.ralvilix.model.trade.agreement;

import android.text.TextUtils;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.TradeRouter;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * Sends a condition request and turns each reply table into one onRight call. Replies to requests
 * that have been superseded are dropped.
 */
public final class KcbConditionModel extends ParsedResponseHandler {
    private RequestTagger keys;

    public interface KcbConditionCallback extends ParsedResponseListener {
        void onRight(ArrayList<RightInfo> arrayList, String str, String str2);
    }

    public KcbConditionModel(KcbConditionCallback kcbConditionCallback) {
        super(kcbConditionCallback);
        this.keys = new RequestTagger();
    }

    /**
     * Returns false without calling back when the account is missing or str is empty. A login
     * problem goes to onError4 before returning false. str is placed ahead of the account's comUrl
     * in the query.
     */
    public final boolean addCondition(AccountInfo accountInfo, String str) {
        if (accountInfo == null || TextUtils.isEmpty(str)) {
            return false;
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (checkLoginInfo != null && checkLoginInfo.length() > 0) {
            this.listener.onError4(checkLoginInfo);
            return false;
        }
        TradeRouter.dispatch(this.keys.withSequence("kcbcondition"), str + "&" + accountInfo.comUrl, this);
        return true;
    }

    @Override
    public final void handleResult(String str, RecordTable[] recordTableArr) {
        // Only the reply to the newest addCondition is handled, because withSequence gives each
        // request a fresh tag.
        if (!this.keys.isLatestTag(str)) {
            return;
        }
        KcbConditionCallback kcbConditionCallback = (KcbConditionCallback) this.listener;
        // Each table produces one onRight. An error table ends the loop, so tables after it are
        // never reported.
        for (RecordTable recordTable : recordTableArr) {
            if (recordTable.isError()) {
                kcbConditionCallback.onError4(recordTable.getFirstString());
                return;
            }
            ArrayList<RightInfo> arrayList = new ArrayList<>();
            String str2 = recordTable.status;
            String string2 = "";
            String string;
            // chksatify fills the list and leaves both strings empty. kcbktbc leaves the list
            // empty and passes rightshowfunc, then rightfunc. Any other status gives an empty list
            // and two empty strings.
            switch (str2) {
                case "chksatify":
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
                        arrayList.add(rightInfo);
                        recordTable.moveNext();
                    }
                    string = "";
                    break;
                case "kcbktbc":
                    string2 = recordTable.getString("rightshowfunc");
                    string = recordTable.getString("rightfunc");
                    break;
                default:
                    string = "";
                    break;
            }
            kcbConditionCallback.onRight(arrayList, string2, string);
        }
    }
}
