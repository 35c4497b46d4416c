/*
 * Hosts a ViewPager of portfolio pages under a fixed-mode TabLayout and opens it on the page
 * chosen by an entry type. onCreate reads that type from the arguments. onCreateView binds the
 * tabs to the pager, gives each tab the custom view the pager adapter builds for it, and then
 * selects the start page.
 */
package cn.com.ralvilix.talent.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.talent.R;

import com.google.android.material.tabs.TabLayout;

public class PortfolioViewPagerFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private String mType;//入口类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getString("portfoliotype");
        }
        // When the bundle or the "portfoliotype" entry is missing, the type falls back to "2",
        // which opens page 1.
        if (mType == null){
            mType = "2";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.portfolio_viewpager_fragment,container,false);

        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tablayout);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        PortfolioPagerAdapter portfolioPagerAdapter = new PortfolioPagerAdapter(getChildFragmentManager(),
                getActivity(), mType);

        viewPager.setAdapter(portfolioPagerAdapter);
        // Binding the tabs to the pager keeps the selected tab and the shown page in step. It must
        // come before the loop below, which walks the tabs that binding creates.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(portfolioPagerAdapter.getTabView(i));
        }
        if (mType!=null) {//选中逻辑
            // Types "1" and "6" open page 0, "3" and "8" open page 2, "4" opens page 3 and "5"
            // opens page 4. "2", "7" and any other value open page 1.
            switch (mType) {
                case "1":
                case "6":proSelect(0);break;
                case "3":
                case "8":proSelect(2);break;
                case "4":
                    proSelect(3);break;
                case "5":
                    proSelect(4);break;
                case "2":
                case "7":
                default:proSelect(1);break;
            }
        }
        return root;
    }

    private void proSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        tab.select();
        View customView = tab.getCustomView();
        customView.setSelected(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
