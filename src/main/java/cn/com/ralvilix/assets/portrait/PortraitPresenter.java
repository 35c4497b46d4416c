/*
 * Loads profit trend chart data for a year and month through PayoffTrend and posts each result to
 * observers via BaseViewModel.postData. selectedTab holds a tab index that UI code can set and
 * observe.
 */
package cn.com.ralvilix.assets.portrait;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.assets.profit.PayoffTrend;
import cn.com.ralvilix.assets.widget.ProfitChartData;

public class PortraitPresenter extends BaseViewModel<ProfitChartData> implements PayoffTrend.TrendListener {

    public MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    private PayoffTrend model = new PayoffTrend(this);

    public final void load(String yearText, String monthText) {
        // Both texts go to PayoffTrend unchanged. The result comes back through onTrendLoaded.
        model.requestTrend(yearText, monthText);
    }

    @Override
    public final void onTrendLoaded(ProfitChartData data) {
        postData(data);
    }

}
