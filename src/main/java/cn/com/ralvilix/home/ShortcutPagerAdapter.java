/*
 * Pages a list of shortcut pages, giving each page its own RecyclerView grid with a new
 * ShortcutAdapter that shares one click listener. Page views are inflated on demand and added to
 * the container. Each view is returned as its own key object, which is why isViewFromObject
 * compares by identity.
 */
package cn.com.ralvilix.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.ralvilix.home.data.ShortcutModel;

import java.util.List;

public final class ShortcutPagerAdapter extends PagerAdapter {
    int rowCount = 2;
    /**
     * Grid span for every page; values above 5 also switch the shortcut cells to small text.
     */
    int columnCount = 5;
    private ShortcutAdapter.ShortcutClickListener clickListener;
    List<ShortcutModel.ShortcutPage> pages;
    ShortcutModel.ShortcutTags config;

    public ShortcutPagerAdapter(ShortcutAdapter.ShortcutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        if(pages == null || pages.size() ==0) return 0;
        return pages.size();
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_shortcut_recyclerview, container, false);
        RecyclerView rclView = view.findViewById(R.id.rclView);
        rclView.setLayoutManager(new GridLayoutManager(container.getContext(), columnCount));
        ShortcutAdapter adapter = new ShortcutAdapter(clickListener);
        rclView.setAdapter(adapter);
        rclView.setNestedScrollingEnabled(false);
        // Only the first page receives config, so tag-based icons apply to page 0 alone.
        if (position == 0 && config != null && config.tags.size() > 0) {
            adapter.config = config;
            adapter.smallText = columnCount > 5;
            adapter.notifyDataSetChanged();
            adapter.setItems(pages.get(position).items, columnCount > 5, columnCount, position);
        } else adapter.setItems(pages.get(position).items, columnCount > 5, columnCount, position);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
