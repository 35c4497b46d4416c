/*
 * Hosts the financial overview screen. onCreate builds an F10DataLoader, onCreateView inflates the
 * tab bar and starts the report request, and onCwDataLoaded builds a CwzbPagerAdapter from the
 * data and turns its pages into tabs. Selecting a tab then puts that page's fragment into the
 * container view, so the tab bar switches content without a ViewPager.
 */
package cn.com.ralvilix.hq.detail.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.model.hq.detail.FinancialReportLoader;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * 股票详情页面的"财务概览"
 */
@Secured(enabled = false)
public class StockCwFragment extends BaseFragment implements CwDataListener, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private CwzbPagerAdapter pagerAdapter;
    private F10DataLoader presenter;

    private String stockName;
    private boolean lrMode = false;

    /**
     * Packs the stock code, display name and command into the arguments so they survive fragment
     * re-creation; onCreate reads them back by the same keys.
     */
    public static StockCwFragment newInstance(String stock, String name, String cmd) {
        Bundle args = new Bundle();
        StockCwFragment fragment = new StockCwFragment();
        args.putString("name", name);
        args.putString("stock", stock);
        args.putString("cmd", cmd);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // cmd is lowercased below without a check, so the arguments must hold a non-null cmd.
        String stock = args.getString("stock");
        String cmd = args.getString("cmd");
        stockName = args.getString("name");
        // The loader gets the lowercased command, and lrMode is set from the same lowercased
        // text, so "LR" reaches the loader as "lr" and lrMode is true.
        presenter = new F10DataLoader(this, stock, cmd.toLowerCase());

        if(cmd.toLowerCase().equals("lr")) {
            lrMode = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stock_cw_fragment, container, false);

        tabLayout = root.findViewById(R.id.hqtabs);
        tabLayout.addOnTabSelectedListener(this);

        // 请求数据
        FinancialReportLoader reportLoader = presenter.dataRequest;
        // The request key joins the stock code and the loader's own code with an underscore, for
        // example 600000 and X give 600000_X.
        reportLoader.request(presenter.stockCode + "_" + reportLoader.code, null);

        return root;
    }

    @Override
    public final void onCwDataLoaded(EnumMap<FinancialReportLoader.ReportPeriod, ArrayList<DetailBundle>> dataMap) {
        // The reply can arrive after the fragment has left its activity, so nothing is built for a
        // missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(presenter == null) {
            return;
        }

        // Each reply builds a new adapter, replacing the one onTabSelected reads.
        pagerAdapter = new CwzbPagerAdapter(getChildFragmentManager(), getActivity());
        pagerAdapter.dataByPeriod = dataMap;
        pagerAdapter.stockCode = stockName;
        pagerAdapter.lrMode = lrMode;

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are created from the adapter's page count and titles rather than by linking a
        // ViewPager.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            View tabView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }

        // The first page reaches the container through onTabSelected for tab 0; if tab 0 is
        // already selected, select() only reports a reselection, which is ignored.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();

        // Selections made before onCwDataLoaded has built the adapter are ignored.
        if(pagerAdapter == null || presenter == null) {
            return;
        }

        Fragment fragment =  pagerAdapter.getItem(position);

        // The first page is added to an empty container and later selections replace it, so one
        // page fragment sits there at a time.
        if(getChildFragmentManager().findFragmentById(R.id.container) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        else {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // 啥也不干
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // 啥也不干
    }

}
