/*
 * On pull-to-refresh, asks every BaseFloorFragment among the fragment's child fragments to refresh
 * if visible, then ends the refresh animation as soon as the loop returns.
 */
package cn.com.ralvilix.hq.util

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** fragment下拉刷新，用于更新fragment的数据 */
class FloorRefreshListener(private val fragment: Fragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        for (floor in fragment.childFragmentManager.fragments) {
            if (floor is BaseFloorFragment)
                floor.refreshIfVisible()
        }
        refreshLayout.finishRefresh()
    }
}
