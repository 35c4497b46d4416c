/*
 * Runs a customer service query for a given field and republishes the outcome on LiveData: the
 * loaded employee info on stockInfo, parse error text on message and error kinds on error. Each
 * call to load hands its field to the same fetcher, and all results return through the callbacks
 * below.
 */
package cn.com.ralvilix.ics;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.ics.notice.CustomerServiceQuery;
import cn.com.ralvilix.ics.notice.EmployeeInfo;

public final class IcsViewModel extends androidx.lifecycle.ViewModel implements CustomerServiceQuery.CustomerServiceCallback {
    public androidx.lifecycle.MutableLiveData<EmployeeInfo> stockInfo = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> message = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> error = new androidx.lifecycle.MutableLiveData<>();

    private CustomerServiceQuery fetcher = new CustomerServiceQuery(this);

    public final void load(String field) {
        fetcher.startQuery(field);
    }

    @Override
    public final void onError(ErrorKind errorKind) {
        error.setValue(errorKind);
    }

    @Override
    public final void onParseError(String msg) {
        message.setValue(msg);
    }

    @Override
    public final void onLoaded(EmployeeInfo employeeInfo) {
        stockInfo.setValue(employeeInfo);
    }
}
