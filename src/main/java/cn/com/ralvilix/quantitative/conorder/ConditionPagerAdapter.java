/*
 * Supplies one condition-list fragment for each of three tabs, giving each a copy of the shared
 * argument bundle tagged with its tab position.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class ConditionPagerAdapter extends TabFragmentAdapter2 {
    private Bundle bundle;

    public ConditionPagerAdapter(FragmentManager fm, Context context, Bundle bundle) {
        super(fm, context);
        this.bundle = bundle;
        titles = new String[]{"执行中", "已执行", "已失效"};
    }

    @Override
    public Fragment getItem(int position) {
        // Each tab's fragment gets its own clone, so writing "pageTab" never changes the bundle
        // shared by the other tabs; position 2 gets pageTab=2.
        Bundle extra = (Bundle) bundle.clone();
        extra.putInt("pageTab", position);
        Fragment fragment = new ConditionListFragment();
        fragment.setArguments(extra);
        return fragment;
    }
}
