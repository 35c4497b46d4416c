/*
 * Receives loaded results and item lists from EliconsRepository through its callback and
 * republishes each on its own LiveData for observers.
 */
package cn.com.ralvilix.talent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.talent.model.EliconsRepository;

import java.util.List;

public class EliconsMainViewModel extends ViewModel implements EliconsRepository.EliconsCallback {
    MutableLiveData<EliconsRepository.EliconsResult> resultLiveData = new MutableLiveData<>();
    MutableLiveData<List<EliconsRepository.EliconsItem>> listLiveData = new MutableLiveData<>();
    String title;
    EliconsRepository repository;

    @Override
    public final void onResultLoaded(EliconsRepository.EliconsResult result) {
        // LiveData.setValue accepts calls only on the main thread, so these callbacks must arrive
        // on it.
        resultLiveData.setValue(result);
    }

    @Override
    public final void onListLoaded(List<EliconsRepository.EliconsItem> itemList) {
        listLiveData.setValue(itemList);
    }
}
