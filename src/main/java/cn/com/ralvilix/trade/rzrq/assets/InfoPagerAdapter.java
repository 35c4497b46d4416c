/*
 * Turns groups of label/value pairs into detail tabs: each group becomes one
 * RzrqZcmxDetailFragment whose arguments hold the labels under "desc" and the values under
 * "value", in matching order. The tab count follows infoGroups, so while it is null the pager sees
 * no pages.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.List;

public final class InfoPagerAdapter extends TabFragmentAdapter2 {
    /**
     * Has no setter here; getItem indexes it by tab position, so it must stay non-null whenever
     * getCount reports pages.
     */
    List<List<Pair<String, String>>> infoGroups;

    public InfoPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
        titles = new String[]{"综合信息", "融资信息", "融券信息"};
    }

    @Override
    public final int getCount() {
        List<List<Pair<String, String>>> list = this.infoGroups;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment rzrqZcmxDetailFragment = new RzrqZcmxDetailFragment();
        List<Pair<String, String>> list = this.infoGroups.get(position);
        // A null or empty group yields no fragment for that tab.
        if (list == null || list.size() == 0) {
            return null;
        }
        String[] descriptions = new String[list.size()];
        String[] values = new String[list.size()];
        // Splits the pairs into two parallel arrays, e.g. (A,1),(B,2) gives desc [A,B] and value
        // [1,2].
        for (int i = 0; i < list.size(); i++) {
            Pair<String, String> pair = list.get(i);
            descriptions[i] = pair.first;
            values[i] = pair.second;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("desc", descriptions);
        bundle.putStringArray("value", values);
        rzrqZcmxDetailFragment.setArguments(bundle);
        return rzrqZcmxDetailFragment;
    }
}
