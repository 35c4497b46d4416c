/*
 * Wraps a SectionHoldingsRequest for one class and exchange, fixed to six rows from offset 0, and
 * republishes each result map on resultLiveData. setSort only changes the request's sort; the
 * fetch runs when start is called.
 */
package cn.com.ralvilix.hq.hs.section;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.section.position.SectionHoldingsRequest;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import java.util.EnumMap;

//列表
public final class SectionViewModel extends ViewModel
        implements SectionHoldingsRequest.ResultCallback {
    public MutableLiveData<SparseArray<EnumMap<QuoteField, Object>>> resultLiveData;
    SectionHoldingsRequest fetcher;

    public SectionViewModel(String classId, String exchId) {
        resultLiveData = new MutableLiveData<>();
        fetcher = new SectionHoldingsRequest(classId, exchId, this);
        fetcher.mOffset = 0;
        fetcher.count = 6;
    }

    public final void setSort(QuoteField column, SortDirection sort) {
        fetcher.setSort(column, sort);
    }

    public final void start() {
        fetcher.start(true);
    }

    @Override
    public final void onResult(SparseArray<EnumMap<QuoteField, Object>> holdings) {
        // LiveData setValue requires the main thread, so onResult must be called on it.
        resultLiveData.setValue(holdings);
    }
}
