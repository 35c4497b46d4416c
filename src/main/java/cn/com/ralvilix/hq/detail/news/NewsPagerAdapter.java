/*
 * Pages through announcement items, creating one FullNewsFragment per item of the given type. Each
 * created fragment is recorded by position in the public fragments map, so callers can reach it
 * through the FullNewsView interface. The text sizes are read from TextSizeHelper once, at
 * construction, into public fields.
 */
package cn.com.ralvilix.hq.detail.news;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.text.TextSizeHelper;

import java.util.ArrayList;

public final class NewsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Filled in getItem by position; destroyItem only calls super, so entries stay in the map
     * after their pages are destroyed.
     */
    public SparseArray<FullNewsView> fragments = new SparseArray<>();
    public int fontSize;
    public float textSize;
    private DetailPageType newsType;
    private ArrayList<AnnouncementItem> items;

    public NewsPagerAdapter(Context context, DetailPageType newsType, FragmentManager fm, ArrayList<AnnouncementItem> items) {
        super(fm);
        this.newsType = newsType;
        this.items = items;
        fontSize = TextSizeHelper.getTextSize();
        textSize = TextSizeHelper.getPixelSize(context);
    }

    @Override
    public final Fragment getItem(int position) {
        AnnouncementItem item = items.get(position);
        // A null entry in the list yields no fragment for that position.
        if (item == null)
            return null;
        FullNewsFragment fragment = FullNewsFragment.newInstance(newsType, item);
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        // A null list gives zero pages, so the pager shows nothing.
        if (items == null)
            return 0;
        return items.size();
    }
}
