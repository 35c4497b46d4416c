/*
 * Pages through a list of parcelable articles, making one fragment of the given class per position
 * from the shared arguments plus that position's article under the "Article" key. Live page
 * fragments are recorded when instantiated and cleared when destroyed, so setTextSize reaches
 * every live page that implements TextSizeListener.
 */
package cn.com.ralvilix.global;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.ralvilix.text.TextSizeListener;

import java.util.ArrayList;

public final class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    private final Class<? extends Fragment> fragmentClass;
    private final ArrayList<? extends Parcelable> articles;
    /**
     * Indexed by page position and sized once from the article count; a slot is null while its
     * page is not instantiated.
     */
    private final Fragment[] fragments;
    private final Bundle mArguments;

    public ArticlePagerAdapter(FragmentManager fm, Class<? extends Fragment> fragmentClass, ArrayList<? extends Parcelable> articles, Bundle arguments) {
        super(fm);
        this.fragmentClass = fragmentClass;
        this.articles = articles;
        fragments = new Fragment[articles.size()];
        mArguments = arguments;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragments[position] = (Fragment)fragment;
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments[position] = null;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        try {
            // Needs an accessible no-argument constructor; if creation fails, the error is logged
            // and null is returned for that page.
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            Log.w("Argument Error", e);
            return null;
        }
        // A fresh copy for each page, so adding the article leaves the shared arguments unchanged.
        Bundle args = new Bundle(mArguments);
        args.putParcelable("Article", articles.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getCount() {
        return articles == null ? 0 : articles.size();
    }

    public final void setTextSize(float size) {
        for (Fragment f : fragments) {
            if (f instanceof TextSizeListener) {
                ((TextSizeListener)f).setTextSize(size);
            }
        }
    }
}
