/*
 * Shows the fixed-investment fund list for one TaInfo, querying through an
 * OpenFundFixedInvestQuery bound to that TaInfo.
 */
package cn.com.ralvilix.trade.openfund;

import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund2.OpenFundFixedInvestQuery;
import cn.com.ralvilix.model.trade.fund2.TaInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

public class FixedInvestListFragment extends AbsTaFundListFragment {
    /**
     * Stores taInfo under the key the base class's onCreate requires; without it, creation throws.
     */
    public static FixedInvestListFragment newInstance(final LoginType mainType, final TaInfo taInfo) {
        final FixedInvestListFragment instance = new FixedInvestListFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", mainType);
        args.putSerializable("taInfo", taInfo);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // The query object is built once, but its fund is reset on every call so it always matches
        // the current taInfo.
        if (queryModel == null) {
            queryModel = new OpenFundFixedInvestQuery(this);
        }

        ((OpenFundFixedInvestQuery) queryModel).fund = taInfo;

        return queryModel;
    }
}
