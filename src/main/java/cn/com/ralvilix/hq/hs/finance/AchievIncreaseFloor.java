/*
 * A two-page floor whose pages show report data in pie charts. Page 0 draws from the Income list
 * and the other page from NetProfit. It follows a shared stock code from SharedStringLiveData. A
 * new code triggers a forced load through FinanceListViewModel at once if the floor is visible;
 * otherwise the load is deferred with pendingRefresh until setUserVisibleHint reports visibility.
 * Loaded data arrives as a map keyed by ReportField key and is kept in dataMap.
 * refreshCurrentFragment pushes the current page's list into that page's pie adapter, and runs
 * whenever data arrives or a tab is selected.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievIncreaseFloor extends BaseFloorFragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private FinanceListViewModel viewModel;
    private String selectedCode;

    private boolean pendingRefresh = false;
    private HashMap<String, ArrayList<PledgeDistriItem>> dataMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new FinanceListViewModel();
        viewModel.reportsLiveData.observe(this, new Observer<HashMap<String, ArrayList<PledgeDistriItem>>>() {
            @Override
            public void onChanged(HashMap<String, ArrayList<PledgeDistriItem>> itemHashMap) {
                // The data is kept so that a tab switch can redraw without reloading.
                dataMap = itemHashMap;
                refreshCurrentFragment();
            }
        });

        SharedStringLiveData.getInstance().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                // Null codes and repeats of the current code are ignored, so LiveData
                // re-delivering the same value on restart does not reload.
                if (code != null && !code.equals(selectedCode)) {
                    selectedCode = code;
                    if (getUserVisibleHint()) {
                        // The load is forced because the code changed.
                        loadData(true);
                    } else {
                        // While hidden, only the flag is set; setUserVisibleHint performs the load
                        // later.
                        pendingRefresh = true;
                    }
                }
            }
        });
    }

    private void refreshCurrentFragment() {
        try {
            if (dataMap != null) {
                ArrayList<PledgeDistriItem> list;
                // Position 0 uses the Income list; any other position uses NetProfit.
                if (viewPager.getCurrentItem() == 0) {
                    list = dataMap.get(ReportField.Income.key);
                } else {
                    list = dataMap.get(ReportField.NetProfit.key);
                }
                // A missing or empty list leaves the chart as it was.
                if (list != null && list.size() > 0) {
                    FragmentManager fm = getChildFragmentManager();
                    int id = viewPager.getCurrentItem();
                    // Finds the attached page by the tag FragmentPagerAdapter assigns. If no page
                    // with that tag exists yet, nothing is drawn until the next data or tab event.
                    String name = "android:switcher:" + viewPager.getId() + ":" + id;
                    Fragment fragment = fm.findFragmentByTag(name);
                    if (fragment instanceof AchievIncreaseViewFragment) {
                        AchievIncreaseViewFragment viewFragment = (AchievIncreaseViewFragment) fragment;
                        if (viewFragment.pieAdapter != null && list != null && list.size() > 0) {
                            // The page's own increaseType and the current code travel with the
                            // data.
                            viewFragment.pieAdapter.setData(list, viewFragment.increaseType, selectedCode);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are only logged; the page keeps its previous chart.
            ex.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_increase_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqSegTabLayoutStyleSecond tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        IncomeProfitPagerAdapter pagerAdapter = new IncomeProfitPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Added alongside the listener that setupWithViewPager installs, so a tab tap both moves
        // the pager and redraws the new page.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setTabTitles(IncomeProfitPagerAdapter.TITLES);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingRefresh) {
            // pendingRefresh is true here, so the deferred load is forced. The flag is cleared
            // afterwards.
            loadData(pendingRefresh);
            pendingRefresh = false;
        }
    }

    private void loadData(boolean forceLoad) {
        // Nothing loads until a code has arrived.
        if (viewModel != null && !TextUtils.isEmpty(selectedCode)) {
            viewModel.load(selectedCode, forceLoad);
        }
    }

    @Override
    public final void refresh() {
        if (viewModel != null && !TextUtils.isEmpty(selectedCode)) {
            // Always forces a reload, whether or not the floor is visible.
            viewModel.load(selectedCode, true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null && viewPager != null) {
            // The pager is moved first so that refreshCurrentFragment reads the new position.
            viewPager.setCurrentItem(tab.getPosition());
            refreshCurrentFragment();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
