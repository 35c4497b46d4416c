/*
 * Empty SortListFragment subclass used as page 2 of SectionFirstPagerAdapter.
 */
package cn.com.ralvilix.hq.section;

import cn.com.ralvilix.hq.list.SortListFragment;

public class SectionStockListConceptFragment extends SortListFragment {
}
