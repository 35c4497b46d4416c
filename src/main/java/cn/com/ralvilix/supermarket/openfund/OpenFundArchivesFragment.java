/*
 * Hosts a fund's archive pages in a ViewPager with a tab strip. onCreate reads "fundid".
 * onViewCreated builds an OpenFundPagerAdapter2 for that fund on the child fragment manager, binds
 * the tabs to the pager and replaces each tab's content with the adapter's custom view.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class OpenFundArchivesFragment extends OpenFundBaseFragment {
    private String fundId;

    private TabLayout tabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fundId = getArguments().getString("fundid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_fund_archives_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        OpenFundPagerAdapter2 adapter = new OpenFundPagerAdapter2(getChildFragmentManager(), getContext(), fundId);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);

        // setupWithViewPager rebuilds the tabs from the adapter, so the mode and custom views are
        // set only after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = adapter.getTabView(i);
            tab.setCustomView(customView);
            // Page 0 is shown first, so its custom view is marked selected to match.
            if (i == 0) {
                customView.setSelected(true);
            }
        }
    }
}
