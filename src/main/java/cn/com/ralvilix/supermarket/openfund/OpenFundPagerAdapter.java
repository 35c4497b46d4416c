/*
 * Supplies two pager tabs for one fund, trading rules and trading fees. Each getItem call creates
 * a fresh fragment and passes the fund id under the "fundid" argument key.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class OpenFundPagerAdapter extends TabFragmentAdapter2 {

    private String fundId;

    public OpenFundPagerAdapter(FragmentManager fm, Context context, String fundId) {
        super(fm, context);
        this.fundId = fundId;
        // titles belongs to TabFragmentAdapter2; its order must match the positions handled in
        // getItem.
        titles = new String[]{"交易规则", "交易费率"};
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle bundle;
        Fragment fragment;
        bundle = new Bundle();
        switch (position){
            // 交易规则
            case 0:
                fragment = new OpenFundRuleFragment();
                break;
            // 交易费率
            case 1:
                fragment = new OpenFundRateFragment();
                break;

                // Any position other than 0 or 1 falls back to the rules fragment, so getItem
                // never returns null.
                default:
                    fragment = new OpenFundRuleFragment();
                    break;
        }
        bundle.putString("fundid", fundId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
