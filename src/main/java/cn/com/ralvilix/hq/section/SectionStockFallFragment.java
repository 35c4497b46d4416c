/*
 * List page for falling stocks; SectionStockPagerAdapter gives it ascending order.
 */
package cn.com.ralvilix.hq.section;

public class SectionStockFallFragment extends SectionStockListFragment {

}
