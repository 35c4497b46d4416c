/*
 * Base view model with three LiveData streams for views to observe: data from postData, messages
 * from onError and error kinds from onData. The parsed-response handler calls the last two as its
 * listener, and start, stop and refresh are empty hooks for subclasses.
 */
package cn.com.ralvilix;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.net.ErrorKind;

public class BaseViewModel<T> extends ViewModel implements ParsedResponseHandler.ParsedResponseListener {
    public MutableLiveData<T> dataLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorLiveData = new MutableLiveData<>();

    @Override
    public void onError(String message) {
        // setValue is used throughout, so these callbacks and postData must run on the main
        // thread.
        this.messageLiveData.setValue(message);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        this.errorLiveData.setValue(errorKind);
    }

    protected void postData(T value) {
        this.dataLiveData.setValue(value);
    }

    public void start() {
    }

    public void stop() {
    }

    public void refresh() {
    }
}
