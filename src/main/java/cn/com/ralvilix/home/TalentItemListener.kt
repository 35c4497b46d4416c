/*
 * Handles taps from the section's title bar, its post list, its portfolio list and the items of a
 * TalentRecmAdapter: each handler first sends a click report through HomeClickTracker and then
 * opens the matching destination. Three onItemClick overloads, told apart by item type, implement
 * the three adapter listener interfaces.
 */
package cn.com.ralvilix.home

import androidx.fragment.app.FragmentActivity
import cn.com.ralvilix.home.data.PovRequest
import cn.com.ralvilix.home.data.ZuheRequest
import cn.com.ralvilix.talent.TalentIntents

class TalentItemListener(private val fragment: BaseHomeSubFragment) :
    PortfolioAdapter.PortfolioClickListener,
    PovAdapter.PovClickListener,
    TalentRecmAdapter.ItemClickListener
{
    // Read once at construction; a fragment that is not yet attached would throw here, which is
    // why TalentFragment creates this listener in onAttach.
    private val activity: FragmentActivity = fragment.activity!!

    fun openLink(link: String) {
        HomeClickTracker.reportClick(
            fragment.floorInfo,
            "精选专栏",
            "0", "精选专栏", "1", "1", "1", "精选专栏","title")
        LinkNavigator.openLink(activity, link, null)
    }

    // Reported positions are one-based: the first row, position 0, is sent as "1".
    override fun onItemClick(position: Int, pov: PovRequest.PovPostItem) {
        HomeClickTracker.reportClick(
            fragment.floorInfo,
            "精选专栏", "1", "观点", "1", (position + 1).toString(), "1", pov.content.trim(), null, pov.ucName
        )
        TalentIntents.openPovView(activity, pov.groupId, pov.uid, pov.isSign)
    }

    override fun onItemClick(position: Int, pf: PovRequest.PovZuheItem) {
        HomeClickTracker.reportClick(
            fragment.floorInfo,
            "精选专栏",
            "2", "组合", "1", "1", (position + 1).toString(), pf.zName, null, pf.ucName
        )
        TalentIntents.openPortfolioDetail(
            activity, pf.zid
        )
    }

    override fun onItemClick(position: Int, expert: ZuheRequest.ZuheItem) {
        HomeClickTracker.reportClick(
            fragment.floorInfo,
            "精选专栏",
            "4", "达人", "1", "2", (position + 1).toString(), expert.zName, null, expert.zcName
        )
        TalentIntents.openExpertWeb(activity, expert.drXq)
    }
}
