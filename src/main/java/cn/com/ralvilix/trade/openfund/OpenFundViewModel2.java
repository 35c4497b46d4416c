/*
 * Exposes a fixed-investment fund query as LiveData. load passes the account to a
 * FixedInvestmentQuery that holds this view model as its listener. Each listener callback stores
 * its argument in one of three LiveData fields, so the list, the message and the error kind are
 * observed separately. Because setValue is used, the callbacks must run on the main thread.
 */
package cn.com.ralvilix.trade.openfund;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentQuery;
import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class OpenFundViewModel2 extends ViewModel implements FixedInvestmentQuery.FixedInvestmentListener {
    public MutableLiveData<ArrayList<FundProductInfo>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorLiveData = new MutableLiveData<>();
    private FixedInvestmentQuery repository = new FixedInvestmentQuery(this);

    @Override
    public final void onFixedInvestList(ArrayList<FundProductInfo> fundInfos) {
        this.listLiveData.setValue(fundInfos);
    }

    @Override
    public final void onError4(String message) {
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        this.errorLiveData.setValue(errorKind);
    }

    /**
     * Returns whatever queryFixedInvest reports. The query results arrive through the listener
     * callbacks above, not through this return value.
     */
    public final boolean load(AccountInfo accountInfo) {
        return this.repository.queryFixedInvest(accountInfo);
    }
}
