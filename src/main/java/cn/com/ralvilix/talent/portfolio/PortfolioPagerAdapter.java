package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class PortfolioPagerAdapter extends TabFragmentAdapter2 {

    private String mType;

    public PortfolioPagerAdapter(FragmentManager fm, Context context, String type) {
        super(fm, context);
        mType = type;
        // Special types get three tabs and other types get five period tabs. The title count must
        // match the positions handled in getItem.
        if (PortfolioTypeUtil.isSpecialType(mType)) {
            this.titles = new String[]{"常胜组合", "稳健组合", "热门持仓"};
        } else {
            this.titles = new String[]{"近一日", "周", "月", "季", "年"};
        }
    }

    @Override
    public final Fragment getItem(int position) {

        BaseGetSignedAccFragment fragment = null;

        String type = null;
        // For a special type, positions 0 to 2 map to portfolio types "6", "7" and "8". Position 2
        // uses the hot-position fragment. Any other position leaves fragment null, so null is
        // returned.
        if (PortfolioTypeUtil.isSpecialType(mType)) {
            switch (position) {
                case 0:
                    type = "6";
                    fragment = new PortfolioListFragment();
                    break;
                case 1:
                    type = "7";
                    fragment = new PortfolioListFragment();
                    break;
                case 2:
                    type = "8";
                    fragment = new PortfolioHotPositionFragment();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    type = "1";
                    break;
                case 1:
                    type = "2";
                    break;
                case 2:
                    type = "3";
                    break;
                case 3:
                    type = "4";
                    break;
                case 4:
                    type = "5";
                    break;
            }
            // This branch always creates a list fragment. A position outside 0 to 4 gets a null
            // "portfoliotype" argument.
            fragment = new PortfolioListFragment();
        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            // Each child fragment receives its type under the "portfoliotype" key.
            bundle.putString("portfoliotype", type);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

}
