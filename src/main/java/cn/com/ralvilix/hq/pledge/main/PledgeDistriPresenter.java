/*
 * Loads pledge distribution data through PledgeDistriFetcher, which reports back through
 * onDistribution, and publishes the list with postData and the business date on dateLiveData.
 */
package cn.com.ralvilix.hq.pledge.main;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.pledge.data.PledgeDistriFetcher;

import java.util.ArrayList;

/**
 * Keeps the last list and date so start() can repost them without a new request.
 */
public final class PledgeDistriPresenter extends BaseViewModel<ArrayList<RankItem>> implements PledgeDistriFetcher.PledgeDistriCallback {
    private ArrayList<RankItem> stockList;
    private String bizDate;
    public MutableLiveData<String> dateLiveData = new MutableLiveData<>();
    private PledgeDistriFetcher fetcher = new PledgeDistriFetcher(this);

    @Override
    public final void refresh() {
        // Clearing the cache first means a start() before the new result arrives fetches again
        // instead of reposting old data.
        this.stockList = null;
        this.fetcher.fetch();
    }

    @Override
    public final void start() {
        // An empty cached list counts as no data, so it is fetched again.
        if (this.stockList == null || this.stockList.size() <= 0) {
            this.fetcher.fetch();
            return;
        }
        postData(this.stockList);
        this.dateLiveData.setValue(this.bizDate);
    }

    @Override
    public final void onDistribution(String date, ArrayList<RankItem> items) {
        // dateLiveData uses setValue, so the fetcher must deliver this callback on the main
        // thread.
        this.stockList = items;
        this.bizDate = date;
        this.dateLiveData.setValue(date);
        postData(items);
    }
}
