/*
 * Builds the four tab pages of one fund. Page 0 shows announcements, and pages 1 to 3 each show an
 * OpenFundF10Fragment with a different "key" argument. Every page also gets the fund id under
 * "fundid".
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class OpenFundPagerAdapter2 extends TabFragmentAdapter2 {

    private String fundId;

    public OpenFundPagerAdapter2(final FragmentManager fm, final Context context, final String fundId) {
        super(fm, context);
        this.fundId = fundId;
        this.titles = new String[]{"公告", "概况", "资产配置", "分红"};
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Each call makes a new fragment with a fresh Bundle, and positions outside 0 to 3 fall
        // back to the announcement page.
        switch (position) {
            case 1: {
                fragment = new OpenFundF10Fragment();
                bundle.putString("key", "kfsjj_jjgk_");
                break;
            }
            case 2: {
                fragment = new OpenFundF10Fragment();
                bundle.putString("key", "kfsjj_zcpz_");
                break;
            }
            case 3: {
                fragment = new OpenFundF10Fragment();
                bundle.putString("key", "kfsjj_jjfh_");
                break;
            }
            case 0:
            default: {
                fragment = new OpenFundAnnounceFragment();
                break;
            }
        }
        bundle.putString("fundid", fundId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
