package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

/**
 * Loads the condition-order list for one ConditionType in a single unpaged request.
 */
public final class ConditionListQuery extends NestedListRequest {
    private ConditionType type;

    public ConditionListQuery(NestedListRequest.NestedListListener nestedListListener) {
        super(nestedListListener);
    }

    public final void setType(ConditionType conditionType) {
        this.type = conditionType;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar calendar, Calendar calendar2, boolean z, int i, int i2, String str) {
        // With no type set, or with z true, nothing is sent and false is returned. The dates, the
        // two ints and str are not used.
        if (this.type == null) {
            return false;
        }
        if (z) {
            return false;
        }
        String str2 = "";
        // Each type selects its own sub-function number. A constant added without a case leaves
        // the prefix empty.
        switch (this.type) {
            case YSX:
                str2 = str2 + "tc_mfuncno=1400&tc_sfuncno=428";
                break;
            case YZX:
                str2 = str2 + "tc_mfuncno=1400&tc_sfuncno=431";
                break;
            case ZXZ:
                str2 = str2 + "tc_mfuncno=1400&tc_sfuncno=432";
                break;
            default:
                break;
        }
        String str3 = ((str2 + "&" + accountInfo.comUrl) + "&reqversion=1.0") + "&clientfrom=" + 12;
        // The request tag comes from tokenHelper rather than a fixed string.
        EnoRequests.requestUncached(this.urlConfig.newToken("condition_query_list"), str3, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}
