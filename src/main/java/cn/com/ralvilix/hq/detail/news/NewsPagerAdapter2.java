/*
 * Feeds the three news tabs of the stock detail page. getItem builds a NewsShortListFragment for
 * the stock code and the tab's page type, and the attach and remove overrides report each position
 * to the DetailPageListener after the superclass has done its work.
 */
package cn.com.ralvilix.hq.detail.news;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

/**
 * The news tabs of the stock detail page (news, announcements, research), each a short list of the
 * stock; the host hears which page is attached and which is removed.
 */
final class NewsPagerAdapter2 extends TabFragmentAdapter2 {
    /**
     * Index order matches the titles set in the constructor: position 0 is NEWS, 1 ANNOUNCEMENT, 2
     * RESEARCH.
     */
    private static final DetailPageType[] TYPES = {DetailPageType.NEWS, DetailPageType.ANNOUNCEMENT, DetailPageType.RESEARCH};
    private final DetailPageListener tabListener;
    private final StockItem stock;

    NewsPagerAdapter2(DetailPageListener tabListener, StockItem stock, FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
        this.tabListener = tabListener;
        this.stock = stock;
        super.titles = new String[]{"新闻", "公告", "研报"};
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Called after the superclass removes the page, so the listener hears the position that is
        // gone, e.g. 2 when the research page goes.
        tabListener.onPageChanged(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // Pages that are not DetailVisibleListener are reported as null, so the listener still
        // gets the position.
        tabListener.onPageSelected(page instanceof DetailVisibleListener ? (DetailVisibleListener) page : null, position);
        return page;
    }

    @Override
    public Fragment getItem(int position) {
        // TYPES.length, here 3, goes along with the tab's type.
        return NewsShortListFragment.newInstance(stock.stockCode, TYPES[position], TYPES.length);
    }
}
