/*
 * Shows the open-fund landing screen, with a set of shortcut views and a pager of fund-type tabs.
 * Most shortcuts ask the host activity to switch tabs through its OpenFundCallback. The rank
 * shortcut instead reports a click event and opens a runtime page. Fund types and each type's
 * default rank field come from the arguments in onCreate. onCreateView wraps each default field in
 * a one-element list keyed by type code and hands that map to FundPagerAdapter with the flag
 * false. The host must implement OpenFundCallback, which is checked in onAttach, before any click
 * can be dispatched.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenFundFirstFragment extends Fragment {
    /**
     * Read from the "fundTypeList" argument and passed unchanged to the pager adapter; each item's
     * code is the key used against defaultRankFields.
     */
    private ArrayList<ProductItem2> fundTypes;
    /**
     * Default rank field per fund-type code, read from the "defaultRankField" argument and looked
     * up by item.code in onCreateView.
     */
    private HashMap<String,ProductItem2> defaultRankFields;

    private TabLayout tabLayout;

    /**
     * The host activity, cast in onAttach; the click listener sends it tab indexes.
     */
    private OpenFundCallback listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback fails here at attach time, not later at
            // the first click.
            listener = (OpenFundCallback) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement OpenFundFirstFragment.FraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            fundTypes = args.getParcelableArrayList("fundTypeList");
            // Unchecked cast: the argument must have been stored as a serializable HashMap under
            // this key.
            defaultRankFields = (HashMap<String,ProductItem2>)args.getSerializable("defaultRankField");
        }

    }

    private TextView mySelectedFundView;
    private TextView fundRankView;
    private TextView selectFundView;
    private TextView firstFundView;
    private ImageView fmpView;
    private ImageView stockFundBigDataView;
    private ImageView stockFundAipView;

    /**
     * One throttled listener serves all seven shortcut views. dispatchClick matches the clicked
     * view by identity against the fields set in onCreateView, so those fields must be assigned
     * before a click can arrive.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if (v == mySelectedFundView) {
                // Tab indexes sent from here are 1, 3, 4, 5, 7 and 9, one per shortcut view; the
                // rank view sends none and opens a page instead.
                listener.onTabSelected(1);
            } else if (v == fundRankView) {
                tabLayout.getSelectedTabPosition();
                // Builds the event payload of page name and element name, reported under
                // "common_Element_Click" before the page is opened.
                androidx.collection.ArrayMap<String,String> logMap = new androidx.collection.ArrayMap<>();
                logMap.put("pageName","基金首页");
                logMap.put("elementName","严选好基");
                UacReportKt.reportEvent("common_Element_Click",logMap);
                // A link of type "G" whose runtimepage target names an activity class;
                // InfoViewLauncher.open resolves it with this fragment's context.
                TitleTextLink titleTextLink = new TitleTextLink();
                titleTextLink.type = "G";
                titleTextLink.link = "runtimepage:/{classname:'cn.com.ralvilix.talent.fund.FundHomeActivity'}";
                InfoViewLauncher.open(getContext(),titleTextLink);
            } else if (v == selectFundView) {
                listener.onTabSelected(3);
            } else if (v == firstFundView) {
                listener.onTabSelected(4);
            } else if (v == fmpView) {
                listener.onTabSelected(5);
            } else if(v == stockFundBigDataView){
                listener.onTabSelected(7);
            }
            else if( v == stockFundAipView){
                listener.onTabSelected(9);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.openfund_firstfragment, container, false);
        mySelectedFundView = (TextView) view.findViewById(R.id.mySelectedFund);
        mySelectedFundView.setOnClickListener(clickListener);
        fundRankView = (TextView) view.findViewById(R.id.fundRank);
        fundRankView.setOnClickListener(clickListener);
        selectFundView = (TextView) view.findViewById(R.id.selectFund);
        selectFundView.setOnClickListener(clickListener);
        firstFundView = (TextView) view.findViewById(R.id.firstFund);
        firstFundView.setOnClickListener(clickListener);
        fmpView = (ImageView) view.findViewById(R.id.fmpTv);
        fmpView.setOnClickListener(clickListener);
        stockFundBigDataView = (ImageView) view.findViewById(R.id.stockFundBigData);
        stockFundBigDataView.setOnClickListener(clickListener);
        stockFundAipView = (ImageView) view.findViewById(R.id.stockFundAip);
        stockFundAipView.setOnClickListener(clickListener);
        tabLayout = (TabLayout)view.findViewById(R.id.fundTypeTabs);
        InfoMsgViewStatic tipInfoView = (InfoMsgViewStatic) view.findViewById(R.id.tip);
        // The key selects which tip content the static info view shows at the bottom.
        tipInfoView.setInfoKey("kfsjj_homepage_bottom");

        ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager);

        // Example: types with codes A and B produce {A: [default for A], B: [default for B]}. A
        // code absent from defaultRankFields yields a list holding null.
        HashMap<String,ArrayList<ProductItem2>> rankFieldMap = new HashMap<>();
        if(fundTypes!=null) {
            for (ProductItem2 item : fundTypes) {
                ProductItem2 defaultRankField = defaultRankFields.get(item.code);
                ArrayList<ProductItem2> rankFields = new ArrayList<>();
                rankFields.add(defaultRankField);
                rankFieldMap.put(item.code, rankFields);
            }
        }
        // Passes false as the last flag, where the long-list screen passes true for the same
        // adapter.
        FundPagerAdapter pagerAdapter = new FundPagerAdapter(getChildFragmentManager(),getContext(),fundTypes,rankFieldMap,false);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        // setupWithViewPager creates the tabs from the adapter, so the custom tab views can only
        // be installed afterwards, in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for(int i =0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabView);
            // Marks the first custom view selected so its look matches the pager, which starts on
            // page 0.
            if(i==0) {
                tabView.setSelected(true);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
