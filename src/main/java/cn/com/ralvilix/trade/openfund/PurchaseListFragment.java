/*
 * Lists the funds available for purchase under one TaInfo. newInstance stores the login type and
 * the TaInfo in the arguments under "loginType" and "taInfo". createQueryModel builds a single
 * OpenFundPurchaseQuery and, on every call, sets its fund to the current taInfo.
 */
package cn.com.ralvilix.trade.openfund;

import android.os.Bundle;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund2.OpenFundPurchaseQuery;
import cn.com.ralvilix.model.trade.fund2.TaInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

public class PurchaseListFragment extends AbsTaFundListFragment {

    public static PurchaseListFragment newInstance(LoginType loginType, TaInfo taInfo) {
        PurchaseListFragment fragment = new PurchaseListFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("taInfo", taInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new OpenFundPurchaseQuery(this);
        }
        ((OpenFundPurchaseQuery)queryModel).fund = taInfo;
        return queryModel;
    }
}
