/*
 * Pager adapter for the five F10 tabs, each showing an embedded F10Fragment for one F10Category.
 * It tells the DetailPageListener when a page is created or destroyed, so the host can track those
 * pages and call their visibility hooks.
 */
package cn.com.ralvilix.hq.detail.f10;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.HqTabPagerAdapter;

public final class F10PagerAdapter extends HqTabPagerAdapter {
    private StockItem stock;

    private DetailPageListener listener;

    public F10PagerAdapter(DetailPageListener listener, StockItem stock, FragmentManager fm, Context context) {
        super(fm, context);

        titles = new String[]{"F10", "新闻", "公告", "研究", "财报"};
        this.stock = stock;
        this.listener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Reports the destroyed position through onPageChanged after the superclass has removed
        // the page.
        super.destroyItem(container, position, object);
        listener.onPageChanged(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Pages that are F10Fragment instances are reported with their position once the
        // superclass has created or reattached them.
        final Object page = super.instantiateItem(container, position);
        if (page instanceof F10Fragment) {
            listener.onPageSelected((F10Fragment) page, position);
        }
        return page;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment f = null;
        // Fragments are created only when isHkStock() is true; positions 0 to 4 follow the order
        // of titles, from F10 through Finance, and every page is non-fullscreen.
        if (stock.isHkStock()) {
            switch (position) {
            case 0:
                f = F10Fragment.newInstance(stock, F10Category.F10, false);
                break;

            case 1:
                f = F10Fragment.newInstance(stock, F10Category.News, false);
                break;

            case 2:
                f = F10Fragment.newInstance(stock, F10Category.Announcement, false);
                break;

            case 3:
                f = F10Fragment.newInstance(stock, F10Category.Research, false);
                break;

            case 4:
                f = F10Fragment.newInstance(stock, F10Category.Finance, false);
                break;
            }
        }
        return f;
    }
}
