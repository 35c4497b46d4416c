/*
 * Adds a dictionary lookup to the paged rank query inherited from BaseRankViewModel. queryCode
 * passes a key to a FinanceDicLoader, which answers through three callbacks. Each callback feeds
 * its own LiveData: status text, error kind and a list of string pairs. The loader and the
 * inherited paged request are separate objects with separate results.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;
import com.talvirex.net.ErrorKind;

public final class StockMarketViewModel extends BaseRankViewModel implements FinanceDicLoader.FinanceDicListener {
    public StockMarketViewModel() {
        // The superclass constructor runs first, so both the paged request and this loader exist
        // once construction ends.
        request2 = new FinanceDicLoader(this);
    }
    private FinanceDicLoader request2;
    public MutableLiveData<String> statusText = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> errorInfo = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Pair<String, String>>> pairList = new MutableLiveData<>();


    public final void queryCode(String key) {
        request2.queryFinanceDic(key);
    }

    @Override
    public final void onError(String token) {
        statusText.setValue(token);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        errorInfo.setValue(errorKind);
    }

    @Override
    public final void onDictLoaded(ArrayList<Pair<String, String>> stockDic) {
        pairList.setValue(stockDic);
    }
}
