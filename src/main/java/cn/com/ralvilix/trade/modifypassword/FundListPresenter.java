/*
 * Connects fund queries and password-change results to a FundListView. queryFunds hands the
 * account to the query model, whose results and errors come back through the listener methods here
 * and are passed on to the view. Fund lists are reduced to one entry per fund id before they are
 * displayed.
 */
package cn.com.ralvilix.trade.modifypassword;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.fund3.FundBalance;
import cn.com.ralvilix.model.trade.fund3.ModifyPasswordCallback;
import cn.com.ralvilix.model.trade.fund3.QueryFundCallback;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FundListPresenter implements ModifyPasswordCallback.ModifyPasswordListener,
        QueryFundCallback.QueryFundListener {
    /**
     * Created with this presenter as its listener; its success result reaches the view through
     * onSuccess.
     */
    ModifyPasswordCallback fundListModel;
    private QueryFundCallback fundQueryModel;
    private FundListView view;

    public FundListPresenter(FundListView view) {
        this.fundListModel = new ModifyPasswordCallback(this);
        this.fundQueryModel = new QueryFundCallback(this);
        this.view = view;
    }

    public final void queryFunds(AccountInfo accountInfo) {
        fundQueryModel.query(accountInfo);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        // Network failures go to the view's onError, while server text messages go to onMessage.
        view.onError(error);
    }

    @Override
    public final void onError(String message) {
        view.onMessage(message);
    }

    @Override
    public final void onFunds(ArrayList<FundBalance> list) {
        // keep only the first entry of each fund id
        Map<String, FundBalance> tmp = new LinkedHashMap<>();
        // For fund ids A, B, A the map ends as A (first entry), B. Its size of 2 differs from the
        // list's 3, so a new two-item list is shown.
        for (int i = 0; i < list.size(); i++) {
            FundBalance balance = list.get(i);
            if (tmp.get(balance.fundId) == null) {
                tmp.put(balance.fundId, balance);
            }
        }
        // With no duplicates the original list and its order are kept. Otherwise the order follows
        // the first occurrence of each fund id in the input.
        if (tmp.size() == list.size()) {
            view.showFunds(list);
        } else {
            ArrayList<FundBalance> newList = new ArrayList<>();
            for (FundBalance fundBalance : tmp.values()) {
                newList.add(fundBalance);
            }
            view.showFunds(newList);
        }
    }

    @Override
    public final void onSuccess() {
        view.onSuccess();
    }
}
