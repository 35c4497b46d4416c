/*
 * Hosts the warning pages in a ViewPager under fixed tabs. onCreate reads loginType and the
 * customer id from the arguments. onViewCreated builds a WarnPagerAdapter with that id, links the
 * tabs to the pager and gives each tab the adapter's custom view.
 */
package cn.com.ralvilix.quantitative.warning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.quantitative.R;

import com.google.android.material.tabs.TabLayout;

public class StockWarnFirstFragment extends Fragment {
    public ViewPager viewPager;
    TabLayout tabLayout;
    String custId;
    LoginType loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = (LoginType) getArguments().getSerializable("loginType");
        custId = getArguments().getString("warn_custid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stock_warn_first_fragment, container, false);
        viewPager = view.findViewById(R.id.hqviewpager);
        tabLayout = view.findViewById(R.id.hqtabs);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WarnPagerAdapter adapter = new WarnPagerAdapter(getChildFragmentManager(), getActivity(), custId);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = adapter.getTabView(i);
            tab.setCustomView(customView);
            // The first custom view is marked selected so it matches the pager's starting page 0.
            if(i == 0) {
                customView.setSelected(true);
            }
        }
    }
}
