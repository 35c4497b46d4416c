/*
 * Supplies the four market pages in title order: HsFragment, HksRankFragment, HkstRankFragment and
 * MoreFragment. Each page is created on first request, cached in its own field and appended to
 * fragments, so a later getItem for the same position returns the same instance. On every call,
 * the first three receive a fresh Bundle whose "hqType" holds their Market; the last gets no
 * arguments.
 */
package cn.com.ralvilix.hq.market;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.hs.HsFragment;
import cn.com.ralvilix.hq.main.HksRankFragment;
import cn.com.ralvilix.hq.main.HkstRankFragment;
import cn.com.ralvilix.hq.main.MoreFragment;
import cn.com.ralvilix.model.hq.Market;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.ArrayList;

/**
 * Four tabs. The order of the titles must match the positions handled in getItem.
 */
public final class MarketPagerAdapter extends TabFragmentAdapter2 {
    /**
     * Holds pages in creation order rather than tab order, since each is added when first
     * requested.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment hsFragment;
    private Fragment hksFragment;
    private Fragment hkstFragment;
    private Fragment moreFragment;

    public MarketPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
        // Titles index i labels position i, so reordering one requires reordering the switch in
        // getItem.
        titles = new String[]{"沪深", "港股", "港股通", "更多"};
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (hsFragment == null) {
                    hsFragment = new HsFragment();
                    fragments.add(hsFragment);
                }
                // The arguments are rebuilt on every call, including calls that return the cached
                // fragment.
                Bundle bundle = new Bundle();
                bundle.putSerializable("hqType", Market.HUSHEN);
                hsFragment.setArguments(bundle);
                return hsFragment;
            case 1:
                if (hksFragment == null) {
                    hksFragment = new HksRankFragment();
                    fragments.add(hksFragment);
                }
                bundle = new Bundle();
                bundle.putSerializable("hqType", Market.HONGKONG);
                hksFragment.setArguments(bundle);
                return hksFragment;
            case 2:
                if (hkstFragment == null) {
                    hkstFragment = new HkstRankFragment();
                    fragments.add(hkstFragment);
                }
                bundle = new Bundle();
                bundle.putSerializable("hqType", Market.HGT);
                hkstFragment.setArguments(bundle);
                return hkstFragment;
            case 3:
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                    fragments.add(moreFragment);
                }
                return moreFragment;
            // Positions outside 0..3 return null.
            default:
                return null;
        }
    }
}
