/*
 * Supplies the five floors of the earnings page by index 0 to 4, one floor class per index, and
 * returns null for any other index.
 */
package cn.com.ralvilix.hq.hs.finance

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object AchievFragmentFactory : ScrollAddFragmentHelper.FloorFactory {

    /**
     * Must match the five indexes answered below.
     */
    private var tabCount = 5 // 大楼个数


    override fun createFragment(index: Int): Fragment? {
        // 根据index索引构建不同的大楼
        return when (index) {

            0 -> {
                //今日发布楼栋
                TodayPublishFloor()
            }
            1 -> {
                // 业绩统计
                AchievStatFloor()
            }
            2 -> {
                // 业绩增速
                AchievIncreaseFloor()
            }
            3->{
                // 业绩规模
                AchievScaleFloor()
            }
            4 ->{
                // 个股列表
                AchievRankListFloor()
            }
            else -> {
                // Reached for negative indexes and for indexes of 5 or more.
                null
            }
        }
    }


    override fun getFragmentCount(): Int {
        return tabCount
    }


}
