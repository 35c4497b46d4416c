package cn.com.ralvilix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.ralvilix.global.R;

/**
 * Splits flat shortcut arrays into ViewPager pages of rowCount × columnCount cells (8 by default).
 * Each page is a RecyclerView grid with columnCount columns, backed by a ShortcutAdapter that
 * receives copies of that page's slice of titles, icons and badge flags. The icon and badge arrays
 * must be non-null and at least as long as titles, or the copy throws.
 */
public final class ShortcutPagerAdapter extends PagerAdapter {

    int rowCount = 2;
    int columnCount = 4;
    int[] iconResIds;
    String[] titles;
    boolean[] badgeVisible;
    private final StringCallback listener;

    public ShortcutPagerAdapter(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // Ceiling division of titles by page size: 19 titles at 8 per page give 2 full pages plus
        // 1 partial page, so 3.
        return titles == null ? 0 : ((titles.length / (rowCount * columnCount)) + ((titles.length % (rowCount * columnCount) > 0) ? 1 : 0));
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.shortcut_recyclerview, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rclView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        ShortcutAdapter adapter = new ShortcutAdapter(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        String[] pageTitles = new String[getPageItemCount(position)];
        // Page position starts at offset position × page size; page 2 of 19 titles copies from
        // index 16.
        System.arraycopy(titles, position * rowCount * columnCount, pageTitles, 0, pageTitles.length);
        int[] pageResIds = new int[getPageItemCount(position)];
        System.arraycopy(iconResIds, position * rowCount * columnCount, pageResIds, 0, pageResIds.length);
        boolean[] pageVisible = new boolean[getPageItemCount(position)];
        System.arraycopy(badgeVisible, position * rowCount * columnCount, pageVisible, 0, pageVisible.length);
        // Wider grids get the smaller text style.
        boolean smallText = columnCount > 4;

        adapter.titles = pageTitles;
        adapter.iconResIds = pageResIds;
        adapter.badgeVisible = pageVisible;
        adapter.smallText = smallText;

        adapter.notifyDataSetChanged();

        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private int getPageItemCount(int pageIndex) {
        int itemCount = rowCount * columnCount;
        if (pageIndex * itemCount + itemCount > titles.length) {
            // Trims the last page by its overflow: for page 2 of 19 titles, 2×8+8 = 24 exceeds 19,
            // so the count is 8 + (19 − 24) = 3.
            itemCount = itemCount + (titles.length - (pageIndex * itemCount + itemCount));
        }
        return itemCount;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // changed arrays show up on pages already created.
        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // them.
        return view == object;
    }
}
