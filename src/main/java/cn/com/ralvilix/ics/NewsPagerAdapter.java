/*
 * Supplies the fragments for a stock's news tabs and reports page creation and removal to a
 * DetailPageListener. getItem builds a short-list fragment for news, announcements or research
 * from the stock code, or builds a peripheral info fragment set up through a Bundle. Both
 * instantiateItem and getItem call onPageSelected with the fragment if it implements
 * DetailVisibleListener, or with null otherwise. destroyItem calls onPageChanged with the removed
 * position. tabCount, fixed at 3 in the constructor, is handed to every fragment as its count.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.news.NewsShortListFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class NewsPagerAdapter extends TabFragmentAdapter2 {

    private StockItem stock;
    private int tabCount = 0;
    private DetailPageListener tabListener;

    public NewsPagerAdapter(DetailPageListener tabListener, FragmentManager fragmentManager, Context context, StockItem stockItem) {
        super(fragmentManager, context);
        this.tabListener = tabListener;
        this.stock = stockItem;
        this.tabCount = 3;
        // Title order must match the positions in getItem: 0 news, 1 announcements, 2
        // research, 3 peripheral info.
        super.titles = new String[]{"新闻", "公告", "研报", "周边资讯"};
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class removes the page first; the listener is told afterwards.
        super.destroyItem(container, position, object);
        tabListener.onPageChanged(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result = super.instantiateItem(container, position);
        // A null result or one that is not a DetailVisibleListener still notifies the listener,
        // passing null with the position.
        if (result != null && result instanceof DetailVisibleListener) {
            DetailVisibleListener visibleListener = (DetailVisibleListener) result;
            tabListener.onPageSelected(visibleListener, position);
        } else {
            tabListener.onPageSelected(null, position);
        }
        return result;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position outside 0 to 3 leaves fragment null, which is reported as null and
        // returned.
        switch (position) {
            case 0:
                fragment = NewsShortListFragment.newInstance(stock.stockCode, DetailPageType.NEWS, tabCount);
                break;
            case 1:
                fragment = NewsShortListFragment.newInstance(stock.stockCode, DetailPageType.ANNOUNCEMENT, tabCount);
                break;
            case 2:
                fragment = NewsShortListFragment.newInstance(stock.stockCode, DetailPageType.RESEARCH, tabCount);
                break;
            case 3:
                fragment = new IcsPeripheralInfoFragment();
                // The peripheral fragment receives its settings as arguments: the stock code, a
                // fixed type string, the exchange id as text, a home flag set to true, and the tab
                // count.
                Bundle bundle = new Bundle();
                bundle.putString("stock", stock.stockCode);
                bundle.putString("type", "peripheral info");
                bundle.putString("market", String.valueOf(stock.exchangeId));
                bundle.putBoolean("isFromHome", true);
                bundle.putInt("count", tabCount);
                fragment.setArguments(bundle);
                break;
        }
        // Same reporting as in instantiateItem, applied here to the fragment just built.
        if (fragment != null && fragment instanceof DetailVisibleListener) {
            DetailVisibleListener visibleListener = (DetailVisibleListener) fragment;
            tabListener.onPageSelected(visibleListener, position);
        } else {
            tabListener.onPageSelected(null, position);
        }
        return fragment;
    }
}
