/*
 * Abstract ViewModel base that receives parsed-response callbacks and republishes them as
 * LiveData: message strings go to messageData and error kinds go to errorData, for observers in
 * the UI layer.
 */
package cn.com.ralvilix.hq.classcount;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.net.ErrorKind;

public abstract class BaseQuoteViewModel<T extends QuoteItem2> extends ViewModel implements ParsedResponseHandler.ParsedResponseListener {

    public MutableLiveData<String> messageData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorData = new MutableLiveData<>();
    public MutableLiveData<Integer> progressData = new MutableLiveData<>();
    public MutableLiveData<Void> refreshData = new MutableLiveData<>();

    /**
     * Both callbacks are final, so subclasses cannot reroute them, and setValue has to be called
     * on the main thread.
     */
    @Override
    public final void onError(String msg) {
        messageData.setValue(msg);
    }

    @Override
    public final void onData(ErrorKind code) {
        errorData.setValue(code);
    }
}
