package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import java.util.Calendar;

/**
 * Contract list filtered by contract status. Only status "0" is paged and bounded by trade dates.
 */
public final class PledgeContractListQuery extends NestedListRequest {
    private String contractStatus;

    public PledgeContractListQuery(NestedListListener nestedListListener, String str) {
        super(nestedListListener);
        this.contractStatus = str;
    }

    @Override
    public final boolean isPaged() {
        // Must agree with the date filter in query(), which is also limited to status "0".
        return this.contractStatus.equals("0");
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar calendar, Calendar calendar2, boolean z, int i, int i2, String str) {
        // With z set, nothing is sent and false is returned.
        if (z) {
            return false;
        }
        String str2 = "tc_mfuncno=1900&tc_sfuncno=17&" + accountInfo.comUrl;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str2);
        stringBuilder.append("&contsts=");
        stringBuilder.append(this.contractStatus);
        str2 = stringBuilder.toString();
        // Only status "0" sends trdbegindate and trdenddate. For other statuses the calendar range
        // is ignored.
        if (this.contractStatus.equals("0")) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(str2);
            stringBuilder2.append("&trdbegindate=");
            stringBuilder2.append(formatDate(calendar));
            str2 = stringBuilder2.toString();
            stringBuilder = new StringBuilder();
            stringBuilder.append(str2);
            stringBuilder.append("&trdenddate=");
            stringBuilder.append(formatDate(calendar2));
            str2 = stringBuilder.toString();
        }
        OtcRequests.sendQuery(this.urlConfig.withSequence("pl_contract_list"), str2, this);
        return true;
    }
}
