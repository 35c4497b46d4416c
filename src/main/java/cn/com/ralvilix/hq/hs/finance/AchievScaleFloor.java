/*
 * Shows a pie chart of income or net-profit scale for a report period that is chosen elsewhere.
 * The period arrives as a SharedStringLiveData value. Each new value is stored, then loaded at
 * once or, if the floor is not visible, deferred until setUserVisibleHint reports it visible.
 * Loaded data comes back through the view model's reportsLiveData into dataMap. updateChart then
 * pushes the list that matches the current pager page into that page's AchievScaleViewFragment.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievScaleFloor extends BaseFloorFragment implements TabLayout.OnTabSelectedListener {
    private HashMap<String, ArrayList<PledgeDistriItem>> dataMap;
    private ViewPager viewPager;
    private FinanceStatViewModel viewModel;
    private String reportPeriod;
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new FinanceStatViewModel();
        // Observing with this fragment as lifecycle owner means callbacks arrive only while it is
        // started; each result replaces dataMap wholesale and redraws the visible page.
        viewModel.reportsLiveData.observe(this, result -> {
            dataMap = result;
            updateChart();
        });
        SharedStringLiveData.getInstance().observe(this, value -> {
            // Null and repeated values are ignored, so the same period published twice loads only
            // once.
            if (value != null && !value.equals(reportPeriod)) {
                reportPeriod = value;
                // A hidden floor only sets the flag and setUserVisibleHint performs the load
                // later, so hidden tabs make no requests.
                if(getUserVisibleHint()) {
                    loadData(true);
                } else {
                    pendingRefresh = true;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_scale_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqSegTabLayoutStyleSecond tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        AchievScalePagerAdapter adapter = new AchievScalePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setTabTitles(AchievScalePagerAdapter.TITLES);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // viewPager is null until onViewCreated, so a tab event before that is ignored.
        if (tab != null && viewPager != null) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);
            updateChart();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void updateChart() {
        try {
            if (dataMap != null) {
                // Page 0 shows the Income list and any other page shows the NetProfit list.
                ArrayList<PledgeDistriItem> items = viewPager.getCurrentItem() == 0 ? dataMap.get(ReportField.Income.key)
                        : dataMap.get(ReportField.NetProfit.key);

                if(items != null && items.size() > 0) {
                    // Pages are found by the tag form "android:switcher:<pager id>:<position>"; if
                    // no fragment has that tag, or it has another type, nothing is drawn.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                    if (fragment instanceof AchievScaleViewFragment) {
                        AchievScaleViewFragment scaleFragment = (AchievScaleViewFragment) fragment;
                        if (scaleFragment.pieAdapter != null && items != null && items.size() > 0) {
                            // The page's own scaleType and the current period go along with the
                            // list, so each pie formats its data itself.
                            scaleFragment.pieAdapter.setData(items, scaleFragment.scaleType, reportPeriod);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while redrawing is only printed, so a failed redraw does not stop the
            // floor.
            e.printStackTrace();
        }
    }

    @Override
    public final void refresh() {
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if (pendingRefresh) {
                // The flag is cleared right after the load call, so one deferred load runs per
                // change of period.
                loadData(pendingRefresh);
                pendingRefresh = false;
            }
        }
    }

    private void loadData(boolean refresh) {
        // Nothing loads until a non-empty period has arrived, so refresh before the first shared
        // value does nothing.
        if (viewModel != null && !TextUtils.isEmpty(reportPeriod)) {
            viewModel.load(reportPeriod, refresh);
        }
    }
}
