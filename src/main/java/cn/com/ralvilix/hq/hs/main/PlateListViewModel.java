/*
 * Exposes index quotes, error text and network error kinds as LiveData, fed by the listener
 * callbacks of an IndexQuoteRequest that the constructor registers itself with.
 */
package cn.com.ralvilix.hq.hs.main;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.main.model.IndexQuoteRequest;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class PlateListViewModel extends ViewModel implements HqDataSource.Listener {
    public MutableLiveData<SparseArray<EnumMap<QuoteField, Object>>> indexList = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> networkError = new MutableLiveData<>();

    IndexQuoteRequest indexRepository = new IndexQuoteRequest();

    public PlateListViewModel() {
        indexRepository.listener = this;
    }

    @Override
    public final void onComplete() {
        SparseArray<EnumMap<QuoteField, Object>> arr = new SparseArray<>();
        // Builds exactly six entries keyed 0 to 5, padding with null past the request's row count
        // and dropping rows beyond six; with four rows, keys 4 and 5 hold null, which
        // MarketIndexAdapter shows as placeholders.
        for (int i=0; i<6; i++)
            if (i<indexRepository.getCount())
                arr.put(i, indexRepository.getRow(i));
            else
                arr.put(i, null);

        indexList.setValue(arr);
    }

    @Override
    public final void onError8(String message) {
        errorMessage.setValue(message);
    }

    @Override
    public final void onNetError6(ErrorKind type) {
        networkError.setValue(type);
    }
}
