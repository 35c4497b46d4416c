package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class ElectContractTask extends EnumListRequest {
    public ElectContractTask(EnumListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo account, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        // Nothing is sent when nextPage is true; only a call with nextPage false issues the request and returns
        // true.
        if (nextPage) {
            return false;
        }

        String params = "tc_mfuncno=1700&tc_sfuncno=19&" + account.comUrl;
        params += "&oprusercode=wwyh";
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_elect_contract"), params, this);

        return true;
    }
}
