/*
 * Base for the home-screen view models. Loaders report back through the ParsedResponseListener
 * callbacks, and each outcome lands in one of three LiveData fields the UI observes: onError fills
 * tipMessage, onData turns an ErrorKind into text for errorMessage, and subclasses publish loaded
 * data through postResult into result.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.util.StringUtil2;
import com.talvirex.net.ErrorKind;

public abstract class BaseViewModel<T> extends androidx.lifecycle.ViewModel implements ParsedResponseHandler.ParsedResponseListener {
    androidx.lifecycle.MutableLiveData<String> errorMessage = new androidx.lifecycle.MutableLiveData();
    androidx.lifecycle.MutableLiveData<String> tipMessage = new androidx.lifecycle.MutableLiveData();

    androidx.lifecycle.MutableLiveData<T> result = new androidx.lifecycle.MutableLiveData();

    @Override
    public void onError(String msg) {
        tipMessage.setValue(msg);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        errorMessage.setValue(StringUtil2.getErrorText(errorKind));
    }

    /**
     * Uses setValue rather than postValue despite its name, so it must be called on the main
     * thread, as LiveData requires for setValue.
     */
    protected final void postResult(T result) {
        this.result.setValue(result);
    }
}
