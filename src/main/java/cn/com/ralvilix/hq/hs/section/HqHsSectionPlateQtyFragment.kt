/*
 * Provides the plate detail list whose rows show each plate's constituent stock count, and builds
 * instances carrying their type and floor flag.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle

/**
 * 沪深板块banner成分股板块详情列表
 */
class HqHsSectionPlateQtyFragment: HqHsBaseSectionPlateDetailFragment() {

    companion object {
        /**
         * The argument keys "type" and "isFloor" match the other plate detail fragments.
         */
        fun newInstance(type: String, isFloor: Boolean): HqHsSectionPlateQtyFragment = HqHsSectionPlateQtyFragment().apply {
            val args = Bundle()
            args.putString("type", type)
            args.putBoolean("isFloor", isFloor)
            this.arguments = args
        }
    }

    /**
     * A new PlateQtyAdapter is returned on each call.
     */
    override fun createAdapter(): PlateDetailAdapter {
        return PlateQtyAdapter()
    }
}
