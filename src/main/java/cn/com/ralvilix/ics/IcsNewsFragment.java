/*
 * Shows the news section of a stock detail page as a tab strip over a view pager filled by
 * NewsPagerAdapter, with one "more" link that opens the full list for the selected tab. Pages
 * report themselves through the DetailPageListener callbacks into tabFragments. Page changes,
 * resumes and visibility changes then call the registered page for the current tab through
 * notifyTabShown. stockItem, from the base class, is the stock passed both to the pager adapter
 * and to every "more" target.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.widget.TabFragmentAdapter2;
import cn.com.ralvilix.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

public class IcsNewsFragment extends BaseIcsFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, DetailPageListener {
    private DetailNavigator navigator;

    private WrapContentHeightViewPager viewPager;
    private TabLayout tabLayout;
    private View moreView;

    /**
     * Indexed by tab position. Pages register here through onPageSelected and unregister through
     * onPageChanged. Positions outside the array are ignored.
     */
    protected DetailVisibleListener[] tabFragments
            = new DetailVisibleListener[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The navigator needs a Context, so it is built on attach, before any view or click
        // exists.
        navigator = new DetailNavigator(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        moreView = rootView.findViewById(R.id.tvMore);
        tabLayout = rootView.findViewById(cn.com.ralvilix.hq.detail.R.id.tablayout);
        viewPager = rootView.findViewById(cn.com.ralvilix.hq.detail.R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        moreView.setOnClickListener(this);

        // The adapter receives this fragment, which is presumably how pages reach the
        // onPageSelected and onPageChanged callbacks below.
        TabFragmentAdapter2 pagerAdapter = new NewsPagerAdapter(this, getChildFragmentManager(), getContext(), stockItem);
        viewPager.setAdapter(pagerAdapter);

        int pageCount = pagerAdapter.getCount();
        // Using the page count as the offscreen limit keeps every tab alive, so registered pages
        // are not torn down when the user swipes away.
        viewPager.setOffscreenPageLimit(pageCount);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // setupWithViewPager creates one tab per page, and each tab then gets the adapter's custom
        // view for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = pagerAdapter.getTabView(i);
            tab.setCustomView(customView);

            // Only the first custom view is marked selected here, which matches the pager's
            // starting item of 0.
            if (i == 0)
                customView.setSelected(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean didBecomeVisible) {
        super.setUserVisibleHint(didBecomeVisible);
        // Uses the new value rather than getUserVisibleHint, and needs the pager to exist, so
        // hints that arrive before onViewCreated do nothing.
        if (didBecomeVisible && viewPager != null) {
            notifyTabShown(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && viewPager != null) {
            notifyTabShown(viewPager.getCurrentItem());
        }
    }

    private void notifyTabShown(int position) {
        // Only the upper bound is checked; a position whose page is not registered is skipped.
        if (tabFragments != null && position < tabFragments.length) {
            if (tabFragments[position] != null)
                tabFragments[position].onVisibilityChanged(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each swipe to a tab calls that tab's registered page through notifyTabShown.
        notifyTabShown(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        // The target depends on the current tab: for example, item 2 opens the RESEARCH detail and
        // item 3 opens peripheral info. Any other position does nothing.
        if (v.equals(moreView)) {
            int position = viewPager.getCurrentItem();
            switch (position) {
                case 0:
                    navigator.openDetail(DetailPageType.NEWS, stockItem);
                    break;
                case 1:
                    navigator.openDetail(DetailPageType.ANNOUNCEMENT, stockItem);
                    break;
                case 2:
                    navigator.openDetail(DetailPageType.RESEARCH, stockItem);
                    break;
                case 3:
                    Bundle bundle = new Bundle();
                    // The peripheral-info screen gets the code under "stock", the exchangeId as a
                    // string under "market", and "isFromHome" set to false.
                    bundle.putString("stock", stockItem.stockCode);
                    bundle.putString("market", String.valueOf(stockItem.exchangeId));
                    bundle.putBoolean("isFromHome", false);
                    IcsMarketAndInfomationActivity.launch(getActivity(), "peripheral info", bundle);
                    break;
                default:
                    break;
            }
        }
    }

	@Override
    public final void onPageSelected(DetailVisibleListener f, int position) {
        if (position >= tabFragments.length)
            return;

        tabFragments[position] = f;
    }

    @Override
    public final void onPageChanged(int position) {
        if (position >= tabFragments.length)
            return;

        tabFragments[position] = null;
    }

}
