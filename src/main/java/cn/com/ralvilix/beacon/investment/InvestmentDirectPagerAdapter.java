/*
 * Supplies the two pages of a tabbed pager for one shareholder: position 0 builds an
 * InvestmentDirectFragment and position 1 an InvestmentDNAFragment. Each receives the same entry
 * as the serializable "holder" argument.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class InvestmentDirectPagerAdapter extends TabFragmentAdapter2 {
    private StockParser.ShareholderEntry holder;

    public InvestmentDirectPagerAdapter(FragmentManager fm, Context c, StockParser.ShareholderEntry entry) {
        super(fm, c);
        holder = entry;

        // Title order must match the positions handled in getItem.
        titles = new String[]{"对外投资", "投资DNA"};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: fragment = new InvestmentDirectFragment(); break;
            case 1: fragment = new InvestmentDNAFragment(); break;
            default:break;
        }
        // Positions other than 0 and 1 return null, and no Bundle is created for them.
        if (fragment != null) {
            Bundle b = new Bundle();
            b.putSerializable("holder", holder);
            fragment.setArguments(b);
        }
        return fragment;
    }
}
