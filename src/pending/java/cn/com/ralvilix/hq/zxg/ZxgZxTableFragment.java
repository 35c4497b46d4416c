/*
 * Hosts a ViewPager of tabs from ZxgTabPagerAdapter under a fixed-mode TabLayout, and selects the
 * starting tab from the zxtype argument: news at index 0, announcement at 1 and research at 2. The
 * pager is set up in onViewCreated, after onCreateView has found both views.
 */
package cn.com.ralvilix.hq.zxg;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.detail.ZxType;

public class ZxgZxTableFragment extends Fragment {
    private ZxType zxType;

    private TabLayout tabLayout;
    private ViewPager contentPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The zxtype argument must be present; it is read before any view exists.
        zxType = (ZxType) args.getSerializable("zxtype");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.zxg_zx_table_fragment,
                container, false);

        contentPager = (ViewPager) rootView.findViewById(R.id.hqviewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.zxgZxTab);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZxgTabPagerAdapter tabPagerAdapter = new ZxgTabPagerAdapter(getChildFragmentManager(), getActivity());
        contentPager.setAdapter(tabPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when switching.
        contentPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(contentPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom tab views from the adapter replace the default labels. setupWithViewPager has to
        // run first so that the tabs exist to loop over.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tabPagerAdapter.getTabView(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
            if (zxType == ZxType.NEWS && i == 0) {
                tab.select();
            } else if (zxType == ZxType.ANNOUNCEMENT && i == 1) {
                tab.select();
            } else if (zxType == ZxType.RESEARCH && i == 2) {
                tab.select();
            }
        }
    }
}
