/*
 * Builds one HqHsPanoramicAnnoFragment per notice category, with tab titles taken from the
 * category titles. Each page gets its category under "tagList". Only the page at the initially
 * selected position also receives "qrykey", so the other tabs open without a preset key.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategory;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.List;

final class TabPagerAdapter extends TabFragmentAdapter2 {

    private final List<NoticeCategory> list;
    private String queryKey;
    private int mPosition;

    public TabPagerAdapter(FragmentManager fm, Context context, int position, String key, List<NoticeCategory> list) {
        super(fm, context);
        this.list = list;
        this.queryKey = key;
        this.mPosition = position;
        // Titles are copied once here, so the tab labels follow the list as it was at
        // construction.
        this.titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            titles[i] = list.get(i).title;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = new HqHsPanoramicAnnoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tagList", list.get(position));
        if (mPosition == position) bundle.putString("qrykey", queryKey);
        fragment.setArguments(bundle);
        return fragment;
    }
}
