/*
 * Collects the results of four request helpers and republishes them as LiveData for a screen to
 * observe. The constructor creates every LiveData before passing this to each helper as its
 * listener, so no callback can meet a null field. Failures are split by kind: ErrorKind values
 * become text in loadingState, parse and onError4 messages go to titleState, and server messages
 * go to messageState. LiveData.setValue must run on the main thread, so every callback here has to
 * arrive there.
 */
package cn.com.ralvilix.talent.fund;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.consult.FocusTalentCheck;
import cn.com.ralvilix.talent.fund.data.FundDetailData;
import cn.com.ralvilix.talent.fund.data.FundDetailRequest;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class FundDataViewModel extends ViewModel implements InfoMsgQuery.NoticeCallback, FocusListManager.FocusListListener, FocusPersonToggle.FocusPersonCallback, FundDetailRequest.FundDetailListener {
    MutableLiveData<String> loadingState;
    MutableLiveData<String> titleState;
    MutableLiveData<String> messageState;
    MutableLiveData<FundDetailData.FundDetail> tradeDetail;
    MutableLiveData<List<FundDetailData.CommentItem>> comments;
    MutableLiveData<Boolean> loadingFlag;
    MutableLiveData<Boolean> hasMore;
    MutableLiveData<NoticeInfo> userInfo;

    FundDetailRequest detailRequest;
    FocusTalentCheck talentCheck;
    FocusPersonToggle personToggle;
    InfoMsgQuery infoMsgQuery;

    /**
     * Last notice received by onInfo, kept alongside the userInfo value.
     */
    NoticeInfo noticeInfo;

    public FundDataViewModel() {
        loadingState = new MutableLiveData<>();
        titleState = new MutableLiveData<>();
        messageState = new MutableLiveData<>();
        tradeDetail = new MutableLiveData<>();
        comments = new MutableLiveData<>();
        loadingFlag = new MutableLiveData<>();
        hasMore = new MutableLiveData<>();
        userInfo = new MutableLiveData<>();

        detailRequest = new FundDetailRequest(this);
        talentCheck = new FocusTalentCheck(this);
        personToggle = new FocusPersonToggle(this);
        infoMsgQuery = new InfoMsgQuery(this);
    }

    /**
     * onError4 shares titleState with onParseError, so either message replaces the other.
     */
    @Override
    public final void onError4(final String message) {
        titleState.setValue(message);
    }

    /**
     * Focus list contents are not used by this model.
     */
    @Override
    public final void onListLoaded(final ArrayList<String> list) {
    }

    @Override
    public final void onChecked(final boolean result) {
        // The follow check result and the result of a follow toggle both land in loadingFlag, so
        // observers see whichever arrived last.
        loadingFlag.setValue(result);
    }

    @Override
    public final void onFocusToggled(final boolean isFollow, final String uid, final String zs) {
        loadingFlag.setValue(isFollow);
    }

    @Override
    public final void onData(final ErrorKind errorKind) {
        // onData, onNetFailure and onNetworkError all map an ErrorKind to display text the same
        // way.
        loadingState.setValue(StringUtil2.toErrorText(errorKind));
    }

    @Override
    public final void onParseError(final String message) {
        titleState.setValue(message);
    }

    @Override
    public final void onErrorMessage(final String message) {
        messageState.setValue(message);
    }

    @Override
    public final void onNetFailure(final ErrorKind errorKind) {
        loadingState.setValue(StringUtil2.toErrorText(errorKind));
    }

    @Override
    public final void onNetworkError(final ErrorKind errorKind) {
        loadingState.setValue(StringUtil2.toErrorText(errorKind));
    }

    @Override
    public final void onInfo(final NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
        userInfo.setValue(this.noticeInfo);
    }

    @Override
    public final void onDetailLoaded(final FundDetailData.FundDetail fundDetail) {
        // The whole detail object is forwarded; no fields are read here.
        tradeDetail.setValue(fundDetail);
    }

    @Override
    public final void onCommentsLoaded(final List<FundDetailData.CommentItem> value, final boolean hasMoreFlag) {
        comments.setValue(value);
        hasMore.setValue(!hasMoreFlag);
    }
}
