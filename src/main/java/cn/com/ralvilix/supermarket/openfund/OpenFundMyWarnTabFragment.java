/*
 * Hosts warning list pages in a tabbed ViewPager built from MyWarnPagerAdapter with the "custid"
 * argument. It then tells the host activity, through OpenFundSelectListener, that the selection
 * changed. The host must implement that listener, which is checked in onAttach.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.supermarket.R;

import com.google.android.material.tabs.TabLayout;

public class OpenFundMyWarnTabFragment extends OpenFundBaseFragment {
    /**
     * Public, unlike the other fields, so code holding this fragment can reach the pager.
     */
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private OpenFundSelectListener listener;

    private String custId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OpenFundSelectListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + "must implements OpenFundWarnListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        custId = getArguments().getString("custid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_my_war_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // Uses the child fragment manager, so the pages belong to this fragment rather than the
        // activity.
        MyWarnPagerAdapter adapter = new MyWarnPagerAdapter(getChildFragmentManager(), getActivity(), custId);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            // Marks the first custom view selected to match the pager's starting page 0.
            if (i == 0) {
                tabView.setSelected(true);
            }
        }

        // Runs once per view creation, after the pager and tabs are set up.
        listener.onSelectionChanged();
    }
}
