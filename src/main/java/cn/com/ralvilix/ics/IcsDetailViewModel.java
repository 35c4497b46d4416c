/*
 * Receives the results of a requirement query and republishes each callback on its own LiveData
 * field: query parameters on info, history on menuItems, submit results on summary, error text on
 * message and error kinds on error. The query object is built with this view model as its
 * callback, so results come back here without further wiring.
 */
package cn.com.ralvilix.ics;

import java.util.List;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.ics.notice.RequirementData;
import cn.com.ralvilix.ics.notice.RequirementQuery;

public final class IcsDetailViewModel extends androidx.lifecycle.ViewModel implements RequirementQuery.RequirementCallback {
    RequirementQuery shortcutFetcher = new RequirementQuery(this);

    public androidx.lifecycle.MutableLiveData<RequirementData.QueryParams> info = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<List<RequirementData.HistoryItem>> menuItems = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<RequirementData.SubmitResult> summary = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> message = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> error = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Every callback uses setValue, not postValue, so these callbacks must arrive on the main
     * thread, or LiveData throws.
     */
    @Override
    public final void onError(String msg) {
        message.setValue(msg);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        error.setValue(errorKind);
    }

    @Override
    public final void onQueryParams(RequirementData.QueryParams params) {
        info.setValue(params);
    }

    @Override
    public final void onHistory(List<RequirementData.HistoryItem> list) {
        menuItems.setValue(list);
    }

    @Override
    public final void onSubmitResult(RequirementData.SubmitResult submitResult) {
        summary.setValue(submitResult);
    }
}
