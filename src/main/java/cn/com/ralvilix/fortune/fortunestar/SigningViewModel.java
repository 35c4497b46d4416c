/*
 * Turns sign-related callbacks into LiveData fields that the UI observes. SignQuery delivers
 * either sign tips or the sign query result (mobile, confirmation lines and tips). InfoMsgQuery
 * delivers a NoticeInfo. Error callbacks land in errorMessage or netError. Both query objects are
 * created with this view model as their listener.
 */
package cn.com.ralvilix.fortune.fortunestar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.fortune.fortunestar.data.SignQuery;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import com.talvirex.net.ErrorKind;

import java.util.List;

public final class SigningViewModel extends ViewModel implements SignQuery.SignListener, InfoMsgQuery.NoticeCallback {
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netError = new MutableLiveData<>();
    public MutableLiveData<String> signTips = new MutableLiveData<>();
    public MutableLiveData<String> mobile = new MutableLiveData<>();
    public MutableLiveData<String> tips = new MutableLiveData<>();
    public MutableLiveData<List<String>> confirmInfos = new MutableLiveData<>();
    public MutableLiveData<NoticeInfo> signInfo = new MutableLiveData<>();

    final SignQuery signQuery = new SignQuery(this);
    InfoMsgQuery signRequest = new InfoMsgQuery(this);

    @Override
    public void onSignTips(String tips) {
        signTips.setValue(tips);
    }

    @Override
    public void onSignQuery(String mobile, List<String> confirmInfo, String tips) {
        this.mobile.setValue(mobile);
        this.confirmInfos.setValue(confirmInfo);
        this.tips.setValue(tips);
    }

    @Override
    public void onError4(String error) {
        errorMessage.setValue(error);
    }

    @Override
    public void onData(ErrorKind errorKind) {
        netError.setValue(errorKind);
    }

    @Override
    public void onInfo(NoticeInfo info) {
        signInfo.setValue(info);
    }


}
