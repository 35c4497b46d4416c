/*
 * Lists the funds of one TA. A single OpenFundTaFundQuery is created lazily and pointed at the
 * current taInfo each time the query model is requested.
 */
package cn.com.ralvilix.trade.openfund;

import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.OpenFundTaFundQuery;
import cn.com.ralvilix.model.trade.fund2.TaInfo;

public class FundListFragment extends AbsTaFundListFragment {
    /**
     * The login type and TA info travel as serializable arguments under the keys "loginType" and
     * "taInfo", so the fragment can be recreated from its bundle.
     */
    public static FundListFragment newInstance(LoginType loginType, TaInfo taInfo) {
        final FundListFragment fragment = new FundListFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("taInfo", taInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new OpenFundTaFundQuery(this);
        }
        ((OpenFundTaFundQuery)queryModel).fund = taInfo;
        return queryModel;
    }
}
