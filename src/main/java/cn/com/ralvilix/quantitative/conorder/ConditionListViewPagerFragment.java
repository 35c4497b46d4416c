/*
 * Holds a fixed-mode tab strip tied to a ViewPager whose pages come from ConditionPagerAdapter.
 * The adapter is built with the child fragment manager and this fragment's own arguments. The host
 * activity must implement ConditionListViewPagerListener and is told onPagerReady once the view is
 * built.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.quantitative.R;

import com.google.android.material.tabs.TabLayout;

public class ConditionListViewPagerFragment extends Fragment {
    public interface ConditionListViewPagerListener {
        void onPagerReady();
    }
    private ConditionListViewPagerListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConditionListViewPagerListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ConditionListViewPagerListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.condition_list_viewpager_fragment, container, false);
        TabLayout tabLayout = fragment.findViewById(R.id.executeTabs);
        ViewPager viewPager = fragment.findViewById(R.id.viewpager);
        ConditionPagerAdapter adapter =
                new ConditionPagerAdapter(getChildFragmentManager(), getContext(), getArguments());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        //设置Tab自定义
        for (int i=0; i<tabLayout.getTabCount(); i++) {
            // Each tab takes its custom view from the adapter. The first one is marked selected so
            // it matches the pager's starting page, index 0.
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            View customView = adapter.getTabView(i);
            tabAt.setCustomView(customView);
            //设置第一个Tab选中
            if (i == 0) {
                customView.setSelected(true);
            }
        }
        if (listener != null) {
            listener.onPagerReady();
        }
        return fragment;
    }
}
