/*
 * Top-level page that shows the five section ranking tabs from SectionFirstPagerAdapter in a
 * ViewPager with fixed tabs. It opens on the tab named by the tabPos argument, or on tab 0 when
 * there are no arguments.
 */
package cn.com.ralvilix.hq.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class SectionFirstFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public SectionFirstPagerAdapter pagerAdapter;

    private int initialTab = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) initialTab = arguments.getInt("tabPos", 0);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.section_first_fragment, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.hqviewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.hqtabs);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerAdapter = new SectionFirstPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom tab views are set after setupWithViewPager, which creates one tab per adapter
        // title.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }
        // tabPos must be a valid tab index, 0 to 4; getTabAt gives null outside that range.
        TabLayout.Tab tab = tabLayout.getTabAt(initialTab);
        tab.select();

    }
}
