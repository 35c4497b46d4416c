/*
 * Holds the latest performance report result for a screen. The PerformanceLoader is built with
 * this view model as its callback, and onLoaded publishes each result through resultLiveData.
 * Because onLoaded uses setValue, it must run on the main thread.
 */
package cn.com.ralvilix.hq.hs.finance;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.finance.model.FinanceReports;
import cn.com.ralvilix.hq.hs.finance.model.PerformanceLoader;

public final class AchievRankViewModel extends ViewModel implements PerformanceLoader.PerformanceCallback {
    public MutableLiveData<FinanceReports> resultLiveData = new MutableLiveData<>();
    PerformanceLoader repository = new PerformanceLoader(this);

    @Override
    public final void onLoaded(FinanceReports result) {
        resultLiveData.setValue(result);
    }
}
