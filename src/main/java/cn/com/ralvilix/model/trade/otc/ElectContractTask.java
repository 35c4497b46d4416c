package cn.com.ralvilix.model.trade.otc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class ElectContractTask extends EnumListRequest {
    public ElectContractTask(EnumListListener l) {
        super(l);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo a, Calendar s, Calendar e, boolean f, int o, int c, String x) {
        // Nothing is sent when f is true; only a call with f false issues the request and returns
        // true.
        if (f) {
            return false;
        }

        String j = "tc_mfuncno=1700&tc_sfuncno=19&" + a.comUrl;
        j += "&oprusercode=wwyh";
        OtcRequests.sendUnflagged(urlConfig.withSequence("otc_elect_contract"), j, this);

        return true;
    }
}
