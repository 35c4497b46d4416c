/*
 * Holds the LiveData of a product screen together with the queries that fill it. DetailQuery
 * reports to this class itself, and queryStar is the only query started here. ReturnInfoQuery,
 * ProtocolQuery and the two InfoMsgQuery objects are package-visible fields that callers start
 * themselves. Each of them has an anonymous listener that writes into its own LiveData. Errors
 * from ReturnInfoQuery and ProtocolQuery go to sharedMessage and sharedNetError, separate from the
 * detail errors in errorMessage and netError.
 */
package cn.com.ralvilix.fortune.fortunestar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.fortune.fortunestar.data.DetailQuery;
import cn.com.ralvilix.fortune.fortunestar.data.FortuneStarDetail;
import cn.com.ralvilix.fortune.fortunestar.data.ProtocolQuery;
import cn.com.ralvilix.fortune.fortunestar.data.ReturnInfoQuery;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;

import com.talvirex.net.ErrorKind;

public final class StarViewModel extends ViewModel implements DetailQuery.DetailListener {
    public MutableLiveData<NoticeInfo> firstInfoLive = new MutableLiveData<>();
    public MutableLiveData<NoticeInfo> secondInfoLive = new MutableLiveData<>();
    public MutableLiveData<FortuneStarDetail> starLive = new MutableLiveData<>();
    public MutableLiveData<String> starMessage = new MutableLiveData<>();
    public MutableLiveData<String> historyMessage = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();
    public MutableLiveData<String> sharedMessage = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> sharedNetError = new MutableLiveData<>();
    /**
     * Created with this object as its DetailListener, so detail results and errors arrive in the
     * overrides below.
     */
    private DetailQuery starRepository = new DetailQuery(this);
    /**
     * Its returned info goes to starMessage, and its failures go to the shared error fields.
     */
    ReturnInfoQuery cancelSignModel = new ReturnInfoQuery(new ReturnInfoQuery.ReturnInfoListener() {
        @Override
        public final void onReturnInfo(String info) {
            starMessage.setValue(info);
        }

        @Override
        public final void onError(String message) {
            sharedMessage.setValue(message);
        }

        @Override
        public final void onNetError(ErrorKind errorKind) {
            sharedNetError.setValue(errorKind);
        }
    });
    /**
     * Its returned address goes to historyMessage, and its failures go to the same shared error
     * fields as cancelSignModel.
     */
    ProtocolQuery statRepository = new ProtocolQuery(new ProtocolQuery.ProtocolListener() {
        @Override
        public final void onProtocolAddress(String address) {
            historyMessage.setValue(address);
        }

        @Override
        public final void onError(String message) {
            sharedMessage.setValue(message);
        }

        @Override
        public final void onNetError(ErrorKind errorKind) {
            sharedNetError.setValue(errorKind);
        }
    });
    /**
     * The two InfoMsgQuery instances differ only in their target: this one fills firstInfoLive and
     * quoteLoader fills secondInfoLive. Neither reports errors here.
     */
    InfoMsgQuery tipsQuery = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public final void onInfo(NoticeInfo noticeInfo) {
            firstInfoLive.setValue(noticeInfo);
        }
    });
    InfoMsgQuery quoteLoader = new InfoMsgQuery(new InfoMsgQuery.NoticeCallback() {
        @Override
        public final void onInfo(NoticeInfo noticeInfo) {
            secondInfoLive.setValue(noticeInfo);
        }
    });

    /**
     * Always returns true because the request is only started here; the outcome arrives later
     * through onDetailLoaded, onError or onNetError.
     */
    public final boolean queryStar(AccountInfo accountInfo, String productCode) {
        this.starRepository.queryDetail(accountInfo, productCode);
        return true;
    }

    @Override
    public final void onDetailLoaded(FortuneStarDetail fortuneStarDetail) {
        this.starLive.setValue(fortuneStarDetail);
    }

    @Override
    public final void onError(String message) {
        this.errorMessage.setValue(message);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.netError.setValue(errorKind);
    }
}
