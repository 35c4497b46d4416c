/*
 * A market trend presenter fixed to the main-page trend type, with no behaviour of its own.
 */
package cn.com.ralvilix.hq.hs.main;

import cn.com.ralvilix.hq.hs.markettrend.MarketTrendPresenter;
import cn.com.ralvilix.hq.hs.markettrend.query.TrendType;

public final class MainMarketTrendFragment extends MarketTrendPresenter {

    public MainMarketTrendFragment() {
        super(TrendType.MainPage);
    }

}
