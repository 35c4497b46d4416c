package cn.com.ralvilix.hq.util

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import com.scwang.smartrefresh.layout.a.i
import com.scwang.smartrefresh.layout.c.d_2

/** fragment下拉刷新，用于更新fragment的数据 */
class FloorRefreshListener(private val fragment: Fragment) : d_2 {
    override fun a(refreshLayout: i) {
        // Every BaseFloorFragment child reloads its data; other child fragments are skipped.
        for (floor in fragment.childFragmentManager.fragments) {
            if (floor is BaseFloorFragment)
                floor.refreshData()
        }
        refreshLayout.Sr()
    }
}
