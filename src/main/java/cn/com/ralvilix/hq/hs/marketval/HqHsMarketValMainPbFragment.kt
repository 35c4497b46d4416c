/*
 * Reuses HqHsMarketValMainFragment unchanged under its own class name.
 */
package cn.com.ralvilix.hq.hs.marketval

class HqHsMarketValMainPbFragment : HqHsMarketValMainFragment()
