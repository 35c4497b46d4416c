/*
 * Supplies the F10 tab pages for one StockItem. The constructor picks a title set by item kind,
 * and getItem creates a StockF10Fragment for the stock code with a NewsType chosen by kind and
 * position. Page lifecycle goes to a DetailPageListener. instantiateItem passes the page object,
 * cast to DetailVisibleListener, with its position. destroyItem passes the position of the page
 * removed.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.NewsType;
import cn.com.ralvilix.widget.HqTabPagerAdapter;

/**
 * The pages depend on the kind of item. A stock board gets three pages, and a fund-like item gets
 * two. Titles are set only for these two kinds, and their order must match the switches in getItem.
 */
public final class F10PagerAdapter extends HqTabPagerAdapter {
    private DetailPageListener pageListener;
    private StockItem stockItem;

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The cast expects every page object to be a DetailVisibleListener; the StockF10Fragment
        // returned by getItem is handed to onPageSelected the same way.
        Object obj = super.instantiateItem(container, position);

        pageListener.onPageSelected((DetailVisibleListener) obj, position);

        return obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass removes the page first; only then is the listener told that this position
        // changed.
        super.destroyItem(container, position, object);

        pageListener.onPageChanged(position);
    }

    @Override
    public final Fragment getItem(int position) {
        // Stays null for a position beyond the kind's page count; for example, position 2 of a
        // fund-like item yields no fragment.
        StockF10Fragment fragment = null;
        // The stock-board check comes before the fund-like check, in the same order as in the
        // constructor, so titles and pages always come from the same branch.
        if (stockItem.isStockBoard()) {
            switch (position) {
                case 0:
                    fragment = StockF10Fragment.newInstance(stockItem.stockCode, NewsType.GSJK);
                    break;

                case 1:
                    fragment = StockF10Fragment.newInstance(stockItem.stockCode, NewsType.CWFX);
                    break;

                case 2:
                    fragment = StockF10Fragment.newInstance(stockItem.stockCode, NewsType.GBGD);
                    break;

                default:
                    break;
            }
        } else if (stockItem.isFundLike()) {
            switch (position) {
                case 0:
                    fragment = StockF10Fragment.newInstance(stockItem.stockCode, NewsType.JJJK);
                    break;

                case 1:
                    fragment = StockF10Fragment.newInstance(stockItem.stockCode, NewsType.ZCPZ);
                    break;

                default:
                    break;
            }
        }

        if (null != fragment) {
            // The listener is told here and again in instantiateItem, so it can hear about the same page twice.
            pageListener.onPageSelected(fragment, position);
        }

        return fragment;
    }

    public F10PagerAdapter(DetailPageListener listener, StockItem stockItem, FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);

        this.stockItem = stockItem;
        if (stockItem.isStockBoard()) {
            titles = new String[]{"公司概况", "财务分析", "股本股东"};
        } else if (stockItem.isFundLike()) {
            titles = new String[]{"基金简况", "资产配置"};
        }
        pageListener = listener;
    }
}
