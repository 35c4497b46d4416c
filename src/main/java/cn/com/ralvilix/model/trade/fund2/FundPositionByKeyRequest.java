/*
 * Unpaged position list query that can post a given positionKey in place of the account's address
 * part.
 */
package cn.com.ralvilix.model.trade.fund2;

import android.text.TextUtils;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class FundPositionByKeyRequest extends NestedListRequest {

    /**
     * When null or empty, the account's comUrl is used; otherwise this string is posted where
     * comUrl would go.
     */
    private String positionKey = null;

    public FundPositionByKeyRequest(NestedListListener listener, String positionKey) {
        super(listener);
        this.positionKey = positionKey;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar startDate, Calendar endDate, boolean isPageUp, int ordertype, int order, String customPostStr) {
        // Page-up sends nothing and returns false. Both branches post under the
        // openfundPositionList key.
        if (isPageUp) {
            return false;
        }
        String postStr;
        if (TextUtils.isEmpty(positionKey)) {
            postStr = "tc_mfuncno=1400&tc_sfuncno=1631&" + accountInfo.comUrl;
        } else {
            postStr = "tc_mfuncno=1400&tc_sfuncno=1631&" + positionKey;
        }
        EnoRequests.requestUncached(urlConfig.withSequence("openfundPositionList"), postStr, this);
        return true;
    }
}
