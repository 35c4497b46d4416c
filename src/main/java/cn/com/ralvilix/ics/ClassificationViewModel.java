/*
 * Receives the three outcomes of a NoticeBundleParser and republishes each on its own LiveData: a
 * parsed bundle, a parse-error message, or a network ErrorKind.
 */
package cn.com.ralvilix.ics;

import cn.com.ralvilix.ics.notice.NoticeBundle;
import cn.com.ralvilix.ics.notice.NoticeBundleParser;
import com.talvirex.net.ErrorKind;

public final class ClassificationViewModel extends androidx.lifecycle.ViewModel implements NoticeBundleParser.BundleCallback {
    public androidx.lifecycle.MutableLiveData<NoticeBundle> dataLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> messageLiveData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> errorLiveData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Built with this view model registered as its callback. The callbacks use setValue, which
     * LiveData only allows on the main thread.
     */
    NoticeBundleParser requester = new NoticeBundleParser(this);

    @Override
    public final void onLoaded(NoticeBundle bundle) {
        dataLiveData.setValue(bundle);
    }

    @Override
    public final void onParseError(String result) {
        messageLiveData.setValue(result);
    }

    @Override
    public final void onError(ErrorKind kind) {
        errorLiveData.setValue(kind);
    }


}
