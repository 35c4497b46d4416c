/*
 * Sends the search-hint request through HomeHttp with a SearchConfigPresenter as the response
 * handler. What the presenter reports comes back through three LiveData fields: the error kind, an
 * error message and the parsed SearchConfig. Calling startQuery triggers a request, and its
 * results arrive through the view callbacks below.
 */
package cn.com.ralvilix.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.home.data.HomeHttp;
import cn.com.ralvilix.home.data.SearchConfig;
import cn.com.ralvilix.home.data.SearchConfigPresenter;
import com.talvirex.net.ErrorKind;

public final class SearchHintViewModel extends ViewModel implements SearchConfigPresenter.SearchConfigView {
    public MutableLiveData<ErrorKind> responseLive = new MutableLiveData<>();
    public MutableLiveData<String> hintLive = new MutableLiveData<>();
    public MutableLiveData<SearchConfig> resultLive = new MutableLiveData<>();

    private SearchConfigPresenter requester = new SearchConfigPresenter(this);

    public final void startQuery() {
        HomeHttp.request("searchhint", "tc_mfuncno=1200&tc_sfuncno=10", requester);
    }

    @Override
    public final void onData(ErrorKind kind) {
        responseLive.setValue(kind);
    }

    @Override
    public final void onError(String msg) {
        hintLive.setValue(msg);
    }

    @Override
    public final void showSearchConfig(SearchConfig config) {
        resultLive.setValue(config);
    }
}
