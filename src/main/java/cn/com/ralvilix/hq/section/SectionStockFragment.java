/*
 * Screen for the section named by the sectionId argument, with a SectionDetailView on top and a
 * two-tab pager of rising and falling stock lists below. Column headers come from the display
 * fields of BK_STOCK. The detail view's request is started and stopped from onResume, onPause and
 * the visibility hint.
 */
package cn.com.ralvilix.hq.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;

import com.google.android.material.tabs.TabLayout;

public class SectionStockFragment extends Fragment {
    private SectionDetailView detailView;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Arguments must be present, since sectionId is read without a check.
        final String sectionId = getArguments().getString("sectionId");
        final View rootView = inflater.inflate(R.layout.section_fragment_stocklist, container, false);
        detailView = (SectionDetailView) rootView.findViewById(R.id.detailView);
        if (detailView != null) {
            detailView.setSectionId(sectionId);
        }

        final SectionStockPagerAdapter pagerAdapter = new SectionStockPagerAdapter(getChildFragmentManager(), getContext(), sectionId);
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            final View tabView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabView);
            // The first custom tab is marked selected by hand, because page 0 is the one the pager
            // shows first.
            if (i == 0) tabView.setSelected(true);
        }

        // Only three of the four slots are filled, so getDisplayFields must return at most three
        // fields; with two fields, t1 and t2 get titles and the loop below hides t3.
        final TextView[] vTvText = new TextView[4];
        final TextView t0 = (TextView) rootView.findViewById(R.id.t0);
        vTvText[0] = (TextView) rootView.findViewById(R.id.t1);
        vTvText[1] = (TextView) rootView.findViewById(R.id.t2);
        vTvText[2] = (TextView) rootView.findViewById(R.id.t3);

        t0.setText(QuoteField.NAME.desc);
        final QuoteField[] cols = MarketBoard.BK_STOCK.getDisplayFields();

        for (int i=0; i< cols.length;i++)
            vTvText[i].setText(cols[i].desc);

        for (int j = cols.length; j<3; j++)
            vTvText[j].setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detailView != null) {
            detailView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.onStop();
        }
    }

    /**
     * The hint can arrive before onCreateView, hence the null check; becoming visible restarts the
     * detail request and becoming hidden stops it, alongside onResume and onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (detailView == null) return;
        if (isVisibleToUser) {
            detailView.onResume();
        } else {
            detailView.onStop();
        }
    }
}
