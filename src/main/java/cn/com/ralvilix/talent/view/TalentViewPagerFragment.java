/*
 * Hosts the tabbed list pages: a ViewPager filled by TalentViewPagerAdapter, linked to a TabLayout
 * whose tabs are replaced by the adapter's custom views. An optional "page" argument picks the
 * starting tab through its TalentViewType.index. Tab selection drives the pager and marks the
 * tab's custom view selected. If the host context implements FocusListener, onClick reports one of
 * three focus pages to it, depending on which view was clicked.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentPage;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class TalentViewPagerFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    public interface FocusListener {
        /**
         * Told which focus page to open when one of the focus views is clicked.
         */
        void onFocusSelected(TalentPage page);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TalentViewPagerFragment.FocusListener listener;
    private View consultView;
    private View personView;
    private View portfolioView;
    private TalentViewType page;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TalentViewPagerFragment.FocusListener) context;
        } catch (ClassCastException ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist; a missing "page" entry leaves the pager on its first tab.
        page = (TalentViewType) getArguments().getSerializable("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_view_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        TalentViewPagerAdapter tabFragmentAdapter2 = new TalentViewPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(tabFragmentAdapter2);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        //tab
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        // Puts the adapter's custom view on every tab; the first is marked selected because the
        // pager starts at item 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = tabFragmentAdapter2.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }
        if (page != null) {
            // The enum index is the tab position, e.g. Stock has index 4 and opens the fifth tab.
            int position = page.index;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the chosen tab and marks its custom view selected.
        viewPager.setCurrentItem(tab.getPosition());
        tab.select();
        tab.getCustomView().setSelected(true);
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
    public void onClick(View v) {
        // Without a host listener, clicks are dropped; otherwise the clicked view decides which
        // focus page is reported.
        if (listener == null) {
            return;
        }
        if (v.equals(consultView)) {
            listener.onFocusSelected(TalentPage.FocusConsult);
        } else if (v.equals(portfolioView)) {
            listener.onFocusSelected(TalentPage.FocusPortfolio);
        } else if (v.equals(personView)) {
            listener.onFocusSelected(TalentPage.FocusPerson);
        }
    }
}
