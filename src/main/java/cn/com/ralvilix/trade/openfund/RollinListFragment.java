/*
 * Works like the purchase list but for rollin funds. newInstance takes only a TA code and wraps it
 * in a new TaInfo with just taCode set. createQueryModel reuses a single OpenFundRollinQuery and
 * resets its fund to taInfo on every call.
 */
package cn.com.ralvilix.trade.openfund;

import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund2.OpenFundRollinQuery;
import cn.com.ralvilix.model.trade.fund2.TaInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

public class RollinListFragment extends AbsTaFundListFragment {

    public static RollinListFragment newInstance(LoginType loginType, String taCode) {
        RollinListFragment fragment = new RollinListFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        final TaInfo ta = new TaInfo();
        ta.taCode = taCode;
        args.putSerializable("taInfo", ta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new OpenFundRollinQuery(this);
        }
        ((OpenFundRollinQuery)queryModel).fund = taInfo;
        return queryModel;
    }
}
