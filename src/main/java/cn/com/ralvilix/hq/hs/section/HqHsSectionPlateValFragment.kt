/*
 * Provides the plate detail list whose rows show each plate's total market value, and builds
 * instances carrying their type and floor flag.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle

/**
 * 沪深板块banner总市值板块详情列表
 */
class HqHsSectionPlateValFragment: HqHsBaseSectionPlateDetailFragment() {

    companion object {
        /**
         * The argument keys "type" and "isFloor" match the other plate detail fragments.
         */
        fun newInstance(type: String, isFloor: Boolean): HqHsSectionPlateValFragment = HqHsSectionPlateValFragment().apply {
            val args = Bundle()
            args.putString("type", type)
            args.putBoolean("isFloor", isFloor)
            this.arguments = args
        }
    }

    /**
     * A new PlateValAdapter is returned on each call.
     */
    override fun createAdapter(): PlateDetailAdapter {
        return PlateValAdapter()
    }
}
