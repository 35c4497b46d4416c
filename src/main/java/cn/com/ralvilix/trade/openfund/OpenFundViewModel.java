/*
 * Holds fund order and notice state for screens as LiveData. queryOpenFund starts a
 * FixedInvestmentRequest that reports back through this object's listener methods. Each of those
 * methods posts into one LiveData: the orders, the failure text, the cancelled sno or the network
 * error kind. Two InfoMsgQuery loaders store the notice they receive in a field and publish it to
 * selectedFundLive or pendingFundLive.
 */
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

public final class OpenFundViewModel extends ViewModel implements FixedInvestmentRequest.InvestmentListener {
    NoticeInfo payoffNotice;
    NoticeInfo progressNotice;

    public MutableLiveData<NoticeInfo> selectedFundLive = new MutableLiveData<>();
    public MutableLiveData<NoticeInfo> pendingFundLive = new MutableLiveData<>();

    public MutableLiveData<ArrayList<ColumnInfo>> orderList = new MutableLiveData<>();

    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public MutableLiveData<String> messageText = new MutableLiveData<>();

    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();

    FixedInvestmentRequest cancelRequest = new FixedInvestmentRequest(this);

    InfoMsgQuery payoffNoticeLoader = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public void onInfo(NoticeInfo noticeInfo) {
            // The field keeps the last notice alongside the LiveData value.
            payoffNotice = noticeInfo;
            selectedFundLive.setValue(payoffNotice);
        }
    });

    public OpenFundViewModel() {
    }

    InfoMsgQuery progressNoticeLoader = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public void onInfo(NoticeInfo noticeInfo) {
            progressNotice = noticeInfo;
            pendingFundLive.setValue(progressNotice);
        }
    });

    /**
     * Returns the result of cancelRequest.request. The orders themselves arrive later through
     * onDetail.
     */
    public boolean queryOpenFund(AccountInfo account, String operBranch){

        return cancelRequest.request(account, operBranch);
    }

    /**
     * setValue rather than postValue is used throughout, so these callbacks must arrive on the
     * main thread.
     */
    @Override
    public void onDetail(ArrayList<ColumnInfo> columnInfos) {
        orderList.setValue(columnInfos);
    }

    @Override
    public void onFail(String msg) {
        errorMessage.setValue(msg);
    }

    @Override
    public void onCancelled(String sno) {
        // The sno string is published as message text.
        messageText.setValue(sno);
    }

    @Override
    public void onError(ErrorKind errorKind) {
        netError.setValue(errorKind);
    }
}
