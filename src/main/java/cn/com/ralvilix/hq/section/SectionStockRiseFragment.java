/*
 * List page for rising stocks; SectionStockPagerAdapter gives it descending order.
 */
package cn.com.ralvilix.hq.section;

public class SectionStockRiseFragment extends SectionStockListFragment {
}
