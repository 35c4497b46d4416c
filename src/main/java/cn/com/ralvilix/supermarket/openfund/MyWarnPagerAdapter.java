package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

/**
 * The customer's NAV alerts in two pages, active (status 0) and ended (status 1). The pages are kept
 * in fragments, by position, for the host that acts on the current one.
 */
public final class MyWarnPagerAdapter extends TabFragmentAdapter2 {
    public final Fragment[] fragments = new Fragment[2];
    private final String custId;

    public MyWarnPagerAdapter(FragmentManager fm, Context context, String custId) {
        super(fm, context);
        this.custId = custId;
        titles = new String[]{"生效中", "已失效"};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new OpenFundMyWarnFragment();
        Bundle args = new Bundle();
        args.putString("custid", custId);
        args.putInt("status", position);
        fragment.setArguments(args);
        fragments[position] = fragment;
        return fragment;
    }
}
