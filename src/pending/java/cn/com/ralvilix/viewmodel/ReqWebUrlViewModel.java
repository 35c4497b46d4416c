/*
 * Asks WebUrlRequest for a URL tied to a function key and publishes each of its three listener
 * callbacks to a LiveData. Only urlData is public, so messages and network errors stay private to
 * this class.
 */
package cn.com.ralvilix.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.data.weburl.WebUrlRequest;

import com.talvirex.net.ErrorKind;

/**
 * 加载WebURL
 */
public final class ReqWebUrlViewModel extends ViewModel implements WebUrlRequest.WebUrlRequestListener{
    private WebUrlRequest webRequest = new WebUrlRequest(this);
    private final MutableLiveData<ErrorKind> netErrorData = new MutableLiveData<>();
    private final MutableLiveData<String> msgData = new MutableLiveData<>();
    public final MutableLiveData<String> urlData = new MutableLiveData<>();

    @Override
    public final void onMessage(String msg) {
        msgData.setValue(msg);
    }

    @Override
    public final void onUrl(String url) {
        urlData.setValue(url);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        netErrorData.setValue(error);
    }

    //请求
    public final void loadByFuncKey(String funcKey) {
        // Returns at once; the outcome arrives later through onUrl, onMessage or onNetError.
        webRequest.request(funcKey);
    }
}
