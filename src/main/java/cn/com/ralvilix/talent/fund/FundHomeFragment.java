/*
 * Shows the fund home screen: a banner that links to a strategy report, and a tab strip whose
 * pages list funds by category. onCreate registers LiveData observers, and onViewCreated finds the
 * views and sends two requests that share viewModel.request as their handler; the replies drive
 * the observers. The categories observer builds a new FundPagerAdapter and rewires the tabs each
 * time it fires, and selectedTabPosition carries the chosen tab across those rebuilds. The banner
 * observer stores the last non-null banner in report, which the banner's click handler reads.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.fund.data.FundHomeData;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FundPagerAdapter pagerAdapter;
    private List<FundHomeData.FundCategory> categories;

    private TextView titleView;
    private TextView contentView;
    private TextView clickView;

    /**
     * Index of the tab last chosen in onTabSelected; zero, the first tab, until then.
     */
    private int selectedTabPosition;
    /**
     * Last non-null banner; it stays null until one arrives, and clicks do nothing while it is
     * null.
     */
    private FundHomeData.FundBanner report;

    private FundHomeViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_fund_home_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new FundHomeViewModel();
        // The observer uses views found in onViewCreated. LiveData only delivers once the fragment
        // is started, which is after onViewCreated, so those fields are set by then.
        viewModel.categories.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                categories = (List<FundHomeData.FundCategory>) value;
                pagerAdapter = new FundPagerAdapter(getChildFragmentManager(),
                        getActivity(), categories);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(1);
                viewPager.addOnPageChangeListener(FundHomeFragment.this);

                tabLayout.setupWithViewPager(viewPager);
                // The tab listener is added after setupWithViewPager, so the tab selected during
                // setup is not passed to onTabSelected; the loop below marks the first custom view
                // selected instead.
                tabLayout.addOnTabSelectedListener(FundHomeFragment.this);

                // set custom view for tab layout
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    View tabView = pagerAdapter.getTabView(i);
                    tab.setCustomView(tabView);
                    if (i == 0) {
                        tabView.setSelected(true);
                    }
                }

                // Restores the earlier choice after a rebuild. The new adapter starts on page
                // zero, so zero needs no call; for example, if tab 2 was chosen before new
                // categories arrive, page 2 is reselected.
                if (selectedTabPosition != 0) {
                    viewPager.setCurrentItem(selectedTabPosition);
                }
            }
        });

        viewModel.banner.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                FundHomeData.FundBanner report = (FundHomeData.FundBanner) value;
                // A null banner leaves the previous text and report in place.
                if (report == null) {
                    return;
                }

                FundHomeFragment.this.report = report;
                TextViewKt.setSpannableText(titleView, FundHomeFragment.this.report.title);
                contentView.setText(FundHomeFragment.this.report.content);
                clickView.setText(FundHomeFragment.this.report.clickBtn);
            }
        });

        viewModel.totalCount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
            }
        });

        viewModel.amount.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.fundTypeTabs);
        viewPager = view.findViewById(R.id.viewPager);
        titleView = view.findViewById(R.id.titleTv);
        contentView = view.findViewById(R.id.contentTv);
        clickView = view.findViewById(R.id.clickTv);

        view.findViewById(R.id.topViewRl).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Requires a banner with a non-empty clickUrl. The report opens through
                // InfoViewLauncher, and only then is the click event reported.
                if (report != null && !TextUtils.isEmpty(report.clickUrl)) {
                    TitleTextLink link = new TitleTextLink();
                    link.type = "L";
                    link.title = "策略报告";
                    link.link = report.clickUrl;
                    Context context = getContext();
                    InfoViewLauncher.open(context, link);

                    // click event
                    Map<String, String> params = new HashMap<>();
                    params.put("pageName", "严选基金首页");
                    params.put("elementName", "查看策略报告");
                    UacReportKt.reportEvent("common_Element_Click", params);
                }
            }
        });

        if (viewModel != null) {
            // The categories observer adds this fragment as a listener on each delivery, so
            // clearing here leaves only the listeners added by those deliveries.
            viewPager.clearOnPageChangeListeners();
            tabLayout.clearOnTabSelectedListeners();

            // Both requests differ only in their tag and key parameter, and both reply to the same
            // viewModel.request handler.
            HqRequestSender.send("talent_fund_home", "tc_mfuncno=1100&tc_sfuncno=331&key=jjchi_sy_title", viewModel.request);

            HqRequestSender.send("talent_fund_title", "tc_mfuncno=1100&tc_sfuncno=331&key=jjchi_clbg", viewModel.request);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stores the position so a later categories rebuild can return to it, then moves the pager
        // and marks the tab's custom view selected.
        selectedTabPosition = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
        tab.select();
        tab.getCustomView().setSelected(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
