/*
 * Supplies one page fragment per news or notice item for a view pager, and picks the fragment kind
 * from the detail page type given at construction. News detail pages get an F10FullNewsFragment,
 * which is also recorded in newsFragments by position so other code can reach it. Notice detail
 * pages get a web view that loads the item's link. Text size and pixel scale are read once from
 * TextSizeHelper when the adapter is built.
 */
package cn.com.ralvilix.hq.detail.f10;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.ralvilix.common.UrlWebViewFragment;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.news.FullNewsView;
import cn.com.ralvilix.text.TextSizeHelper;

import java.util.ArrayList;

public final class F10PagerAdapter2 extends FragmentPagerAdapter {
    private ArrayList<DataItem.NewsItem> items;
    /**
     * Filled only for news detail pages, keyed by pager position, as getItem creates each
     * fragment.
     */
    public SparseArray<FullNewsView> newsFragments = new SparseArray<>();
    public int textSize;
    public float textScale;

    private DetailPageType detailType;
    public F10PagerAdapter2(Context context, DetailPageType detailType, FragmentManager fragmentManager, ArrayList<DataItem.NewsItem> items) {
        super(fragmentManager);
        this.detailType = detailType;
        this.items = items;
        this.textSize = TextSizeHelper.getTextSize();
        this.textScale = TextSizeHelper.getPixelSize(context);
    }

    @Override
    public Fragment getItem(int position) {
        DataItem.NewsItem item = items.get(position);
        // A null entry gives a null fragment, and so does any detail type other than the two cases
        // below.
        if (item == null) return null;
        Fragment frag = null;
        switch (detailType) {
            case F10_NEWS_DETAIL:
                frag = F10FullNewsFragment.newInstance(item);
                newsFragments.put(position, (F10FullNewsFragment) frag);
                break;
            case F10_NOTICE_DETAIL:
                frag = UrlWebViewFragment.newInstance(item.link);
                break;
        }
        return frag;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if(items == null)
            return 0;
        return items.size();
    }
}
