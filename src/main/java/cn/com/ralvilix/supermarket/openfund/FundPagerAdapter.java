package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page per fund type, titled with the type's name: the short ranking of the fund home, or the
 * paged long ranking, each given the rank fields listed for the type's code.
 */
public final class FundPagerAdapter extends TabFragmentAdapter2 {
    private final ArrayList<ProductItem2> fundTypes;
    private final HashMap<String, ArrayList<ProductItem2>> rankFieldMap;
    private final boolean longList;

    public FundPagerAdapter(FragmentManager fm, Context context, ArrayList<ProductItem2> fundTypes,
                            HashMap<String, ArrayList<ProductItem2>> rankFieldMap, boolean longList) {
        super(fm, context);
        this.fundTypes = fundTypes != null ? fundTypes : new ArrayList<>();
        this.rankFieldMap = rankFieldMap;
        this.longList = longList;
        titles = new String[this.fundTypes.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = this.fundTypes.get(i).name;
        }
    }

    @Override
    public Fragment getItem(int position) {
        ProductItem2 type = fundTypes.get(position);
        ArrayList<ProductItem2> rankFields = rankFieldMap == null ? null : rankFieldMap.get(type.code);
        return longList ? OpenFundPageListFragment.newInstance(type, rankFields)
            : OpenFundListFragment.newInstance(type, rankFields);
    }
}
