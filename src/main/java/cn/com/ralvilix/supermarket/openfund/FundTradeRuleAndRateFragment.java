/*
 * Shows a fund's trade rules and rates as pages in a ViewPager with a fixed TabLayout, opening on
 * the page given by the "page" argument.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.supermarket.R;

import com.google.android.material.tabs.TabLayout;

public class FundTradeRuleAndRateFragment extends Fragment {
	private TabLayout tabLayout;
	private String fundId;
	private int pageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fundId = getArguments().getString("fundid");
		// Defaults to the first page; the value must be a valid tab index, since getTabAt returns
		// null otherwise.
		pageIndex = getArguments().getInt("page", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fund_trade_rule_and_rate_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabLayout = view.findViewById(R.id.tabs);
		ViewPager pager = view.findViewById(R.id.viewpager);
		OpenFundPagerAdapter adapter = new OpenFundPagerAdapter(getChildFragmentManager(), getContext(), fundId);
		pager.setAdapter(adapter);

		tabLayout.setupWithViewPager(pager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		// setupWithViewPager creates one tab per page, and each tab gets the adapter's custom
		// view; only the first view is marked selected up front.
		for(int i=0; i<tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			View tabView = adapter.getTabView(i);
			tab.setCustomView(tabView);
			if (i == 0) {
				tabView.setSelected(true);
			}
		}
		// Selecting here, after the custom views are set, moves the selection to the requested
		// page.
		tabLayout.getTabAt(pageIndex).select();
	}
}
