/*
 * Hosts the per-shareholder investment tabs. A ViewPager is filled by an
 * InvestmentDirectPagerAdapter built for the "holder" argument and linked to a fixed-mode
 * TabLayout whose tabs use the adapter's custom views. A click on the search view goes to the
 * host's onRefresh, so the attaching activity must implement InvestmentListener.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

/**
 * 投资Fragment
 */

@Secured(enabled = false)
public class InvestmentHolderFragment extends BaseFragment implements View.OnClickListener {

    private StockParser.ShareholderEntry holder;

    private TabLayout tabLayout;
    private View searchView;

    private InvestmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (InvestmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements InvestmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The bundle is used without a null check, so the fragment must be created with arguments
        // that contain "holder".
        holder = (StockParser.ShareholderEntry)bundle.getSerializable("holder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_holder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        searchView = (View)view.findViewById(R.id.search);
        searchView.setOnClickListener(this);

        final InvestmentDirectPagerAdapter adapter = new InvestmentDirectPagerAdapter(getChildFragmentManager(), getContext(), holder);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager has already made one tab per adapter page, and their default views
        // are now replaced with custom ones. The first custom view is marked selected by hand and
        // tab 0 is then selected, so the view state and the TabLayout agree on the starting tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }

        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onClick(View view) {
        // Only the search view triggers a refresh; any other view that reaches this listener is
        // ignored.
        if (view.equals(searchView)) {
            this.listener.onRefresh();
        }
    }
}
