/*
 * Supplies five floors for the detail page: ratio, important-holder rank, holder news, and the
 * base fragment for index 3 and above. Each floor gets the same stock code and exchange id.
 */
package cn.com.ralvilix.hq.pledge.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

class PledgeDetailPageProvider(private val stockCode: String?, private val stockExchid: String?) : ScrollAddFragmentHelper.FloorFactory {
    private val pageCount = 5
    override fun createFragment(index: Int): Fragment =
        when (index) {
            0 -> PledgeDetailRatioFragment()
            1 -> PledgeImportantHolderRankFloorFragment()
            2 -> PledgeStockHolderNewsFloorFragment()
            else -> PledgeDetailBaseFragment()
        }.apply {
            arguments = Bundle().apply {
                putString("stock_code", stockCode)
                putString("stock_exchid", stockExchid)
            }
        }

    /**
     * Fixed at 5, so indexes 3 and 4 both produce a base fragment.
     */
    override fun getFragmentCount(): Int = pageCount
}
