/*
 * Empty SortListFragment subclass used as page 4 of SectionFirstPagerAdapter.
 */
package cn.com.ralvilix.hq.section;

import cn.com.ralvilix.hq.list.SortListFragment;

public class SectionStockListZjhFragment extends SortListFragment {
}
