/*
 * Maps a home-page function type string to a new sub-fragment instance, returning null for types
 * it does not know.
 */
package cn.com.ralvilix.home

object HomeFragmentFactory {
    @JvmStatic
    fun createFragment(funcType:String): BaseHomeSubFragment? {
        // Matching is exact and case-sensitive, and each call builds a fresh fragment; an
        // unmatched type such as "InvestHot" yields null, which the caller must handle.
        return when(funcType){
            "investHot" ->InvestHotFragment()
            "stockABehavior" ->StockABehaviorFragment()
            "galaxySelective" ->GalaxySelectiveFragment()
            "galaxyTalent" ->TalentFragment()
            "zxgInfo" ->ZxgInfoFragment()
            "talentVideo"->HomeVideoFragment()
            "galaxyInfo" ->GalaxyInfoFragment()
            "financialBanner" ->HomeSupermarketFragment()
            "galaxyHeadline" ->GalaxyHeadlineFragment()
            "marketIndexHq"->MarketIndexHqFragment()
            "talentRecommend"->TalentConsultantFragment()
            else -> null
        }
    }
}
