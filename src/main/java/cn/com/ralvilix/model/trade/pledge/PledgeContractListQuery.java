/*
 * Sends a contract list query filtered by contract status and reports through isPaged that only
 * status "0" is paged. A trade date range is added only for that status. Replies go to the
 * inherited NestedListRequest handling.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import java.util.Calendar;

public final class PledgeContractListQuery extends NestedListRequest {
    /**
     * Sent as contsts. It must be non-null, because isPaged and query both call equals on it.
     */
    private String contractStatus;

    public PledgeContractListQuery(NestedListListener nestedListListener, String contractStatus) {
        super(nestedListListener);
        this.contractStatus = contractStatus;
    }

    @Override
    public final boolean isPaged() {
        // Even when this is true, query below sends nothing when nextPage is set.
        return this.contractStatus.equals("0");
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // With nextPage set, nothing is sent and false is returned.
        if (nextPage) {
            return false;
        }
        String params = "tc_mfuncno=1900&tc_sfuncno=17&" + accountInfo.comUrl;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(params);
        stringBuilder.append("&contsts=");
        stringBuilder.append(this.contractStatus);
        params = stringBuilder.toString();
        // Only status "0" sends trdbegindate and trdenddate. For other statuses the date range
        // is ignored.
        if (this.contractStatus.equals("0")) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(params);
            stringBuilder2.append("&trdbegindate=");
            // Dates are formatted by the inherited formatDate. The start date goes to trdbegindate
            // and then the end date goes to trdenddate.
            stringBuilder2.append(formatDate(start));
            params = stringBuilder2.toString();
            stringBuilder = new StringBuilder();
            stringBuilder.append(params);
            stringBuilder.append("&trdenddate=");
            stringBuilder.append(formatDate(end));
            params = stringBuilder.toString();
        }
        // Returns true for every status once the first-page request is sent.
        OtcRequests.sendQuery(this.urlConfig.withSequence("pl_contract_list"), params, this);
        return true;
    }
}
