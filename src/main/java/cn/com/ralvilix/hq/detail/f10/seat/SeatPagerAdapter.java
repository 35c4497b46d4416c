/*
 * Supplies the fragments for a two-tab pager about one stock: position 0 gives HkShortSellFragment
 * and position 1 gives HkSeatFragment. The tab titles go into the inherited titles array in the
 * same order, and getItem hands every fragment it creates the stock through its arguments.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class SeatPagerAdapter extends TabFragmentAdapter2 {

    private StockItem stock;

    public SeatPagerAdapter(FragmentManager fm, Context context,
                            StockItem stock) {
        super(fm, context);
        // The order here must match the switch in getItem, so that each title index lines up with
        // its fragment index.
        this.titles = new String[]{"沽空", "席位"};
        this.stock = stock;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HkShortSellFragment();
                break;
            case 1:
                fragment = new HkSeatFragment();
                break;
        }
        // Any position other than 0 or 1 falls back to a plain BaseFragment, so getItem never
        // returns null.
        if (fragment == null) {
            fragment = new BaseFragment();
        }
        Bundle bundle = new Bundle();
        // Every fragment, the fallback included, gets the same stock under the key "stock_item"; a
        // null stock is stored as is.
        bundle.putParcelable("stock_item", stock);
        fragment.setArguments(bundle);
        return fragment;
    }
}
