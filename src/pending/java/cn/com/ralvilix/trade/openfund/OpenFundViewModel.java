package cn.com.ralvilix.trade.openfund;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentRequest;

import com.talvirex.net.ErrorKind;

/**
 * Turns FixedInvestmentRequest callbacks into LiveData. setValue must run on the main thread, so
 * those callbacks must arrive there.
 */
public final class OpenFundViewModel extends ViewModel implements FixedInvestmentRequest.Handle {
    /**
     * Plain copies of the last loaded notices, kept next to their LiveData.
     */
    NoticeInfo selectedFund;
    NoticeInfo pendingFund;

    public MutableLiveData<NoticeInfo> selectedFundLive = new MutableLiveData<>();
    public MutableLiveData<NoticeInfo> pendingFundLive = new MutableLiveData<>();

    public MutableLiveData<ArrayList<ColumnInfo>> orderList = new MutableLiveData<>();

    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public MutableLiveData<String> messageText = new MutableLiveData<>();

    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();

    FixedInvestmentRequest tradeRepo = new FixedInvestmentRequest(this);

    InfoMsgQuery selectedFundLoader = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public void onInfo(NoticeInfo noticeInfo) {
            selectedFund = noticeInfo;
            selectedFundLive.setValue(selectedFund);
        }
    });

    public OpenFundViewModel() {
    }

    InfoMsgQuery pendingFundLoader = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public void onInfo(NoticeInfo noticeInfo) {
            pendingFund = noticeInfo;
            pendingFundLive.setValue(pendingFund);
        }
    });

    /**
     * Returns the result of tradeRepo.query. The orders themselves arrive later through
     * onOrdersLoaded.
     */
    public boolean queryOpenFund(AccountInfo account, String operBranch){

        return tradeRepo.query(account, operBranch);
    }

    @Override
    public void onOrdersLoaded(ArrayList<ColumnInfo> columnInfos) {
        orderList.setValue(columnInfos);
    }

    @Override
    public void onErrorMessage(String msg) {
        errorMessage.setValue(msg);
    }

    @Override
    public void onMessage(String s) {
        messageText.setValue(s);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        netError.setValue(errorKind);
    }
}
