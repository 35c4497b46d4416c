/*
 * Shows a tabbed pager of fund types in which the caller supplies each type's full rank-field list
 * through createArguments. It passes true to FundPagerAdapter, where OpenFundFirstFragment passes
 * false. It also preselects the tab whose type code equals that of defaultFundType.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductItem2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenFundLongListFragment extends Fragment {
    private ArrayList<ProductItem2> fundTypes;
    private HashMap<String,ArrayList<ProductItem2>> rankFieldMap;
    private ProductItem2 defaultFundType;

    /**
     * Builds the argument bundle; the keys must match those read in onCreate, and the map is
     * stored as a serializable value.
     */
    public static Bundle createArguments(ArrayList<ProductItem2> fundTypes, HashMap<String,ArrayList<ProductItem2>> rankFieldMap,ProductItem2 defaultFundType){
        Bundle args = new Bundle();
        args.putParcelableArrayList("fundTypeList",fundTypes);
        args.putSerializable("rankFieldMap",rankFieldMap);
        args.putParcelable("defaultFundType",defaultFundType);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            fundTypes = args.getParcelableArrayList("fundTypeList");
            rankFieldMap = (HashMap<String,ArrayList<ProductItem2>>)args.getSerializable("rankFieldMap");
            defaultFundType = (ProductItem2)args.getParcelable("defaultFundType");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.openfund_ranklist_fragment, container, false);
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.fundTypeTabs);
        ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager);

        FundPagerAdapter pagerAdapter = new FundPagerAdapter(getChildFragmentManager(),getContext(),fundTypes,rankFieldMap,true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for(int i =0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.getTabView(i);
            tab.setCustomView(tabView);
            // When defaultFundType is null, no tab is marked here. Matching assumes tab i
            // corresponds to fundTypes.get(i). setSelected updates the custom view and select()
            // moves the pager; if several codes matched, the last match would stay selected.
            if(defaultFundType!=null) {
                if (fundTypes.get(i).code.equals(defaultFundType.code)) {
                    tabView.setSelected(true);
                    tab.select();
                }
            }
        }

        return view;
    }
}
