/*
 * Maps a floor type string from the template's function list to a new fragment instance, creating
 * a fresh fragment on every call.
 */
package cn.com.ralvilix.ics

object FloorFragmentFactory {
    @JvmStatic
    fun createFragment(funcType: String): BaseIcsFragment? {
        // Matching is exact and case-sensitive; any other type yields null, which IcsActivity
        // reports and then skips.
        return when (funcType) {
            "largeUnitTips" -> IcsLargeUnitFragment()
            "hqInfo" -> IcsMarketInfoFragment()
            "investGraph" -> IcsInvestmentGraphFragment()
            "funcsEntrance1" -> IcsClassificationLabelFragment()
            "funcsEntrance2" -> IcsShortCutMenuFragment()
            "marketWarning" -> IcsMarketWarningFragment()
            "NoAuthority" -> IcsCustomerServiceFragment()
            "stockInformation" -> IcsNewsFragment()
            else -> null
        }
    }
}
