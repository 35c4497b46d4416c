/*
 * Supplies supermarket ads through SupermarketAdQuery. startQuery reuses ads the query already
 * holds and otherwise calls load, and onAdsLoaded publishes them through postResult. Both paths
 * end in result.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.SupermarketAd;
import cn.com.ralvilix.home.data.SupermarketAdQuery;

import java.util.List;

public final class SupermarketViewModel extends BaseViewModel<List<SupermarketAd>> implements SupermarketAdQuery.SupermarketAdCallback {
    SupermarketAdQuery loader;

    public SupermarketViewModel() {
        super();
        loader = new SupermarketAdQuery(this);
    }

    public final void startQuery() {
        if (!loader.hasAds()) {
            loader.load();
        } else {
            result.setValue(loader.ads);
        }
    }

    @Override
    public final void onAdsLoaded(List<SupermarketAd> ads) {
        postResult(ads);
    }
}
