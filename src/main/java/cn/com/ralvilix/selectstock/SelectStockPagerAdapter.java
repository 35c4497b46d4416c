/*
 * Supplies the two picker tabs, the watchlist page and the positions page, creating a new fragment
 * each time the pager asks for a position.
 */
package cn.com.ralvilix.selectstock;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class SelectStockPagerAdapter extends TabFragmentAdapter2 {
    public SelectStockPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        // Titles are indexed by position and must match getItem: 0 is the watchlist, 1 is
        // positions.
        titles = new String[]{"自选股", "持仓股"};
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ZxgStockFragment();
            case 1:
                return new PositionStockFragment();
            // Positions other than 0 and 1 have no fragment.
            default:
                return null;
        }
    }
}
