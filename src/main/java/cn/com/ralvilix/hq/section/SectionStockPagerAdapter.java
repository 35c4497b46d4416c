/*
 * Supplies the two stock list pages of a section screen. Both load BK_STOCK for the same sectionId
 * without titles and differ only in sort order: page 0 is descending and page 1 ascending.
 */
package cn.com.ralvilix.hq.section;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class SectionStockPagerAdapter extends TabFragmentAdapter2 {
    /**
     * Passed unchanged to every page that getItem creates.
     */
    private String sectionId;

    /**
     * These hold the instances from the latest getItem call and are overwritten each time.
     */
    private Fragment riseFragment;
    private Fragment fallFragment;

    public SectionStockPagerAdapter(final FragmentManager fragmentManager, final Context context,
                                     final String sectionId) {
        super(fragmentManager, context);
        // The title order must match the getItem positions: 0 is rising, 1 is falling.
        this.titles = new String[]{"领涨股", "领跌股"};
        this.sectionId = sectionId;
    }

    @Override
    public final Fragment getItem(int position) {
        // Each call builds a fresh fragment and bundle; positions other than 0 and 1 fall through
        // and return null.
        switch (position) {
            case 0:
                riseFragment = new SectionStockRiseFragment();
                Bundle upBundle = new Bundle();
                upBundle.putParcelable("rankType", MarketBoard.BK_STOCK);
                upBundle.putSerializable("sectionId", sectionId);
                // Descending order puts the largest sorted values at the top; the falling page
                // below uses ascending order.
                upBundle.putSerializable("orderType", SortDirection.DESCEND);
                // isShowTitle is stored as a boxed Boolean through putSerializable.
                upBundle.putSerializable("isShowTitle", false);
                riseFragment.setArguments(upBundle);
                return riseFragment;

            case 1:
                fallFragment = new SectionStockFallFragment();
                Bundle downBundle = new Bundle();
                downBundle.putParcelable("rankType", MarketBoard.BK_STOCK);
                downBundle.putSerializable("sectionId", sectionId);
                downBundle.putSerializable("orderType", SortDirection.ASCEND);
                downBundle.putSerializable("isShowTitle", false);
                fallFragment.setArguments(downBundle);
                return fallFragment;
        }
        return null;
    }

}
