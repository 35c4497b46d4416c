/*
 * PagerAdapter that builds one page per item through the subclass's createPage. It caches each
 * holder in an array indexed by position, so a page that comes back into the pager reuses its
 * holder. Each holder tags its item view with itself, and that view is the object the pager
 * tracks, which is why isViewFromObject compares identity. setItems resets the cache to one empty
 * slot per item.
 */
package cn.com.ralvilix.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class ListPagerAdapter<D> extends PagerAdapter {
    protected List<D> items;
    /**
     * Null when there are no items, otherwise one slot per position, filled lazily.
     */
    protected PageHolder[] holders;

    public final void setItems(List<D> items) {
        this.items = items;
        // Drops all cached holders, so pages for the new list are always rebuilt.
        if (items == null || items.size() == 0)
            holders = null;
        else
            holders = new PageHolder[items.size()];
        notifyDataSetChanged();
    }

    protected final D getItem(int position) {
        if (items != null && position < items.size())
            return items.get(position);
        return null;
    }

    public static class PageHolder {
        protected int position;
        protected View itemView;

        protected PageHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setTag(this);
        }

        protected final void update(int position) {
            this.position = position;
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PageHolder holder;
        // Reuses the cached holder, or creates one and stores it, growing the array to position +
        // 1 when needed. For example, 3 slots and position 4 gives 5 slots.
        if (position < holders.length && holders[position] != null) {
            holder = holders[position];
        } else {
            holder = createPage(container, position);
            if (position >= holders.length)
                holders = Arrays.copyOf(holders, position + 1);
            holders[position] = holder;
        }
        // The view is added and the holder's position recorded only when both the container and
        // the holder exist.
        if (container != null && holder != null) {
            container.addView(holder.itemView);
            holder.update(position);
        }
        return holder.itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the holder stays cached and its view is re-added the next time
        // the page is instantiated.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Must return a holder whose itemView instantiateItem can add to the container.
     */
    protected abstract PageHolder createPage(ViewGroup container, int position);
}
