/*
 * Supplies the two signal tabs, with fixed titles, to a fragment pager from a caller-provided
 * fragment list.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.List;

public final class SignalPagerAdapter extends TabFragmentAdapter2 {

    private List<BaseFragment> fragments;

    public SignalPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm, context);
        titles = new String[]{"D信号(机会)", "K信号(风险)"};
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions 0 and 1 return the first and second list entries; a null or empty list, or any
        // other position, returns null.
        switch (position) {
            case 0:
                return fragments != null && fragments.size() > 0 ? fragments.get(0) : null;
            case 1:
                return fragments != null && fragments.size() > 0 ? fragments.get(1) : null;
            default:
                break;
        }
        return null;
    }
}
