/*
 * Supplies the two pages of a tabbed pager for one security: position 0 builds an
 * InvestmentHolderViewPagerFragment and position 1 an InvestmentAtlasFragment. Both receive the
 * same entry under "stock" and the constructor's type string under "type".
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class InvestmentHolderPagerAdapter extends TabFragmentAdapter2 {
    private StockParser.SecurityEntry stock;
    /**
     * Passed through unchanged as the "type" argument of both pages.
     */
    private String mType;

    public InvestmentHolderPagerAdapter(FragmentManager fm, final Context c,
                                 StockParser.SecurityEntry entry, String type) {
        super(fm, c);
        stock = entry;
        mType = type;

        // Index order matches getItem: the first title labels position 0, the second position 1.
        titles = new String[]{"股东持股", "高管图谱"};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: fragment = new InvestmentHolderViewPagerFragment(); break;
            case 1: fragment = new InvestmentAtlasFragment(); break;
            default:break;
        }
        // Only the two known positions get arguments; any other position returns null.
        if (fragment != null) {
            Bundle b = new Bundle();
            b.putSerializable("stock", stock);
            b.putString("type", mType);
            fragment.setArguments(b);
        }
        return fragment;
    }
}
