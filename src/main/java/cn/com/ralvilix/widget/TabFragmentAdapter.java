/*
 * Fragment pager adapter that creates one fragment per data item through createFragment. It tracks
 * the fragments currently instantiated: instantiateItem adds them and destroyItem removes them.
 * setFontSize uses that list to push a new font scale to every live page through applyFontScale,
 * then stores the chosen level with TextSizeHelper.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.text.TextSizeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class TabFragmentAdapter<T> extends androidx.fragment.app.FragmentPagerAdapter {
    protected ArrayList<T> items;
    /**
     * Fragments currently attached through this adapter; the list is what setFontSize iterates
     * over.
     */
    private List<Fragment> activeFragments = new ArrayList<>();
    /**
     * Current size level, starting from the level stored in TextSizeHelper.
     */
    private int textSize = TextSizeHelper.getTextSize();
    private float fontScale;

    public TabFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        fontScale = TextSizeHelper.getPixelSize(context);
    }

    public final ArrayList<T> getItems() {
        return items;
    }

    public final void setItems(ArrayList<T> items) {
        this.items = items;
        // Forgets every tracked fragment, so later setFontSize calls reach only fragments
        // instantiated after this call.
        activeFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Builds a new fragment; returns null for a position out of range or when there are no
        // items.
        if (items != null && position < items.size())
            return createFragment(items.get(position));
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Tracks the fragment whether the base class created it or reattached an existing one.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment)
            activeFragments.add((Fragment) object);
        return object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment)
            activeFragments.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * Converts the level to a scale, applies it to every tracked fragment, and only then saves the
     * level with TextSizeHelper.
     */
    public final void setFontSize(Context context, int size) {
        textSize = size;
        fontScale = TextSizeHelper.getDimensionForLevel(context, textSize);
        for (final Fragment fragment : activeFragments)
            applyFontScale(fragment, fontScale);
        TextSizeHelper.setTextSizeLevel(context, size);
    }

    protected abstract Fragment createFragment(T dataItem);

    protected abstract void applyFontScale(Fragment fragment, float fontScale);
}
