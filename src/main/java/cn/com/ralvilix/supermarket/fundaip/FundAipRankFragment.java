/*
 * Hosts a tabbed pager of rank lists: on view creation it asks AiRankModel for the rank fields,
 * and onResult turns the returned types and filter maps into a FundAipRankPagerAdapter whose pages
 * get custom tab views. A failed request shows a retry view whose click repeats the request. The
 * fragment owns the filterVisible flag that the filter button toggles; the button applies it only
 * to the selected page, while list pages read it through isFilterVisible when their view is
 * created or they become visible.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.AiRankModel;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FundAipRankFragment extends Fragment implements AiRankModel.AiRankCallback, FundAipRankListFragment.FilterStateProvider {

    private ViewGroup rootLayout;
    private View filterButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AiRankModel presenter;

    private InteractivePageHost progressHelper = Interactives.forFragment(this);

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fundaip_rank_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootView);
        filterButton = view.findViewById(R.id.filterBtn);
        // Flips the shared flag, then shows or hides the filter row of the selected page only. The
        // page is looked up in the adapter's fragments array by tab position, guarded against a
        // missing adapter or array and an out-of-range index (-1 when no tab is selected), so a
        // click before onResult only flips the flag.
        filterButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                filterVisible = !filterVisible;
                int tabPos = tabLayout.getSelectedTabPosition();
                FundAipRankPagerAdapter pagerAdapter = (FundAipRankPagerAdapter) viewPager.getAdapter();
                Fragment fragment;
                if (pagerAdapter != null && pagerAdapter.fragments != null
                        && tabPos >= 0 && tabPos < pagerAdapter.fragments.length) {
                    fragment = pagerAdapter.fragments[tabPos];
                } else {
                    fragment = null;
                }
                if (fragment instanceof FundAipRankListFragment) {
                    FundAipRankListFragment listFragment = (FundAipRankListFragment) fragment;
                    listFragment.filterRecycler.setVisibility(filterVisible ? View.VISIBLE : View.GONE);
                }
            }
        });
        tabLayout = view.findViewById(R.id.fundTypeTabs);
        viewPager = view.findViewById(R.id.viewPager);

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model answers through this fragment's AiRankCallback methods; the indicator shown
        // here is cleared by dismissDialogs in each of them.
        presenter = new AiRankModel(this);
        presenter.requestRankFields();
        progressHelper.showToastCode(null, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        // Skips the update once the host activity is finishing; otherwise swaps the indicator for
        // a retry view on rootLayout that reruns the request through refreshListener.
        if (getActivity().isFinishing())
            return;
        progressHelper.dismissDialogs();
        progressHelper.showRetryForNet(rootLayout, errorKind, refreshListener);
    }

    /**
     * Shared by both error paths: repeats the rank-field request and shows the indicator again, as
     * onViewCreated does.
     */
    private ThrottledClickListener refreshListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            presenter.requestRankFields();
            progressHelper.showToastCode(null, 0);
        }
    };

    @Override
    public final void onError(String errMsg) {
        if (getActivity().isFinishing())
            return;
        progressHelper.dismissDialogs();
        progressHelper.showRetryWithTitle(rootLayout, errMsg, null, refreshListener);
    }

    @Override
    public final void onResult(ArrayList<ProductItem2> mainTypes,
                               HashMap<String, ArrayList<ProductItem2>> mainFilters,
                               HashMap<String, ProductItem2> filterDefaults,
                               HashMap<String, ArrayList<FundTabItem>> extraFilters) {
        if (getActivity().isFinishing())
            return;
        progressHelper.dismissDialogs();
        // Each result builds a fresh adapter from the four collections and this fragment,
        // replacing earlier pages; one page on each side of the current one is kept alive.
        FundAipRankPagerAdapter pagerAdapter = new FundAipRankPagerAdapter(getChildFragmentManager(),
                getContext(), this, mainTypes, mainFilters, filterDefaults, extraFilters);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Runs after setupWithViewPager, which fills the tabs from the adapter; each tab then gets
        // the adapter's view for its position, and tab 0 is selected with its view marked selected
        // so it starts highlighted.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabSel = tabLayout.getTabAt(i);
            View view = pagerAdapter.getTabView(i);
            tabSel.setCustomView(view);
            if (i == 0) {
                view.setSelected(true);
                tabSel.select();
            }
        }
    }

    /**
     * Starts hidden and only the filter button changes it, so pages that consult isFilterVisible
     * pick up the last toggled state.
     */
    private boolean filterVisible = false;
    @Override
    public final boolean isFilterVisible() {
        return filterVisible;
    }
}
