/*
 * Supplies the three tabs of a paged view: position 0 builds a RzrqPositionFragment, and positions
 * 1 and 2 each build a RzrqMyAssetsDebtFragment set to RZ or RQ debt under "debt_type". Every
 * built fragment also gets the constructor's login type under "loginType", so all tabs work
 * against the same login.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class AssetsPagerAdapter extends TabFragmentAdapter2 {
    private LoginType loginInfo;

    public AssetsPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, Context context, LoginType loginType) {
        super(fragmentManager, context);
        this.loginInfo = loginType;
        // Titles are indexed by tab position, so their order must match the branches in getItem.
        titles = new String[]{"股票持仓", "融资负债", "融券负债"};
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (position == 0) {
            fragment = new RzrqPositionFragment();
        } else if (position == 1) {
            fragment = new RzrqMyAssetsDebtFragment();
            bundle.putSerializable("debt_type", DebtType.RZ);
        } else if (position != 2) {
            fragment = null;
        } else {
            fragment = new RzrqMyAssetsDebtFragment();
            bundle.putSerializable("debt_type", DebtType.RQ);
        }
        if (fragment != null) {
            bundle.putSerializable("loginType", this.loginInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
