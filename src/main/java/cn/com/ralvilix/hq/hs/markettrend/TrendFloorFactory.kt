/*
 * Builds the floors of the scrolling market-trend page by index:
 * HqHsMarketTrendDetailHeaderFragment at 0, seven TrendFloorFragment lists at 1 to 7,
 * OtherStockTrendFloorFragment at 8 and HqHsMarketTrendDetailFooterFragment at 9. Each list floor
 * gets its label under the "type" argument. createDataSource pairs the same indices 1 to 7 with a
 * MarketTrendPresenter for the matching TrendType, so a list floor and its data source share one
 * index.
 */
package cn.com.ralvilix.hq.hs.markettrend

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cn.com.ralvilix.BaseViewModel
import cn.com.ralvilix.hq.hs.markettrend.query.TrendItem
import cn.com.ralvilix.hq.hs.markettrend.query.TrendType
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object TrendFloorFactory : ScrollAddFragmentHelper.FloorFactory {

    /**
     * Must equal the number of indices createFragment answers, 0 to 9; with a larger count, the
     * extra indices get null.
     */
    private var floorCount: Int = 10

    override fun createFragment(index: Int): Fragment? {
        return when (index) {
            0 -> HqHsMarketTrendDetailHeaderFragment()
            1 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "价格新高") }
            2 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "价格新低") }
            3 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "连涨三天以上") }
            4 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "连跌三天以上") }
            5 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "破净") }
            6 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "破发") }
            7 -> TrendFloorFragment().apply { arguments = bundleOf("type" to "出现下跳空缺口") }
            8 -> OtherStockTrendFloorFragment()
            9 -> HqHsMarketTrendDetailFooterFragment()
            else -> null
        }
    }

    override fun getFragmentCount(): Int =
        floorCount

    @JvmStatic
    fun createDataSource(index: Int): BaseViewModel<List<TrendItem>>? {
        return when (index) {
            1 -> MarketTrendPresenter(TrendType.Highest)
            2 -> MarketTrendPresenter(TrendType.Lowest)
            3 -> MarketTrendPresenter(TrendType.Rise)
            4 -> MarketTrendPresenter(TrendType.Drop)
            5 -> MarketTrendPresenter(TrendType.Belownet)
            6 -> MarketTrendPresenter(TrendType.Belowissueprice)
            7 -> MarketTrendPresenter(TrendType.Dropgap)
            else -> null
        }
    }
}
