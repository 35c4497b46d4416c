/*
 * Exposes a video's follow state and related messages as LiveData for a detail screen. loadDetail
 * starts a subscription request for the vid, and that request's callbacks fill the LiveData
 * fields. Network errors become text through StringUtil2 and go to message, and failure strings go
 * to toast. The returned uid list is compared with the stored uid to set followed. followApi
 * reports focus count into title and focus state into followed.
 */
package cn.com.ralvilix.talent.video;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import cn.com.ralvilix.talent.video.data.FocusRequester;
import cn.com.ralvilix.talent.video.data.SubscriptionRequest;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

public final class VideoDetailViewModel extends ViewModel implements FocusRequester.FocusCallback, SubscriptionRequest.SubscriptionCallback {

    MutableLiveData<String> message = new MutableLiveData<>();
    MutableLiveData<String> toast = new MutableLiveData<>();
    MutableLiveData<String> subtitle = new MutableLiveData<>();
    MutableLiveData<String> title = new MutableLiveData<>();
    MutableLiveData<Boolean> followed = new MutableLiveData<>();
    FocusRequester followApi = new FocusRequester(this);
    private String currentVid;
    private SubscriptionRequest detailApi = new SubscriptionRequest(this);

    public final void loadDetail(String vid, String uid) {
        detailApi.loadSubscription(vid);
        // Assigned after the request starts; onUidListLoaded compares against whatever this field
        // holds when the list arrives.
        currentVid = uid;
    }

    @Override
    public final void setFocusCount(String count) {
        title.setValue(count);
    }

    @Override
    public final void setFocusState(boolean isFocus) {
        followed.setValue(isFocus);
    }

    @Override
    public final void onError4(String tip) {
        toast.setValue(tip);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        message.setValue(StringUtil2.getErrorMessage(errorKind));
    }

    @Override
    public final void showError(String err) {
        subtitle.setValue(err);
    }

    @Override
    public final void onSubscriptionNetError(ErrorKind errorKind) {
        message.setValue(StringUtil2.getErrorMessage(errorKind));
    }

    @Override
    public final void onSubscriptionFailed(String err) {
        toast.setValue(err);
    }

    @Override
    public final void onUidListLoaded(List<String> uidList) {
        // With no stored uid the result is not followed whatever the list holds. For example, list
        // ["3","9"] with stored "9" gives true, and with stored "4" gives false.
        if (currentVid == null) {
            followed.setValue(false);
            return;
        }
        for (String uid : uidList) {
            if (uid.equals(currentVid)) {
                followed.setValue(true);
                return;
            }
        }
        followed.setValue(false);
    }
}
