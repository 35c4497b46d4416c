/*
 * Supplies the two tabs of a video detail pager: an introduction fragment and a review fragment.
 * Both get the same vid under the "introduceVid" argument key. Each tab view is inflated fresh.
 * Its title gets a color selector built from the theme's normal tab color and a fixed checked
 * color.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class VideoTabAdapter extends TabFragmentAdapter2 {

    private static final int INTRODUCE = 0;
    private static final int HISTORY = 1;

    private String introduceVid;

    public VideoTabAdapter(FragmentManager fm, Context ct, String vid) {
        super(fm, ct);
        this.introduceVid = vid;
        // The index order matches the INTRODUCE and HISTORY positions, and getTabView reads titles
        // by position.
        titles = new String[]{"本期简介", "精彩回顾"};
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 fall through and return null without arguments.
        switch (position) {
            case INTRODUCE:
                fragment = new TalentVideoIntroduceFragment();
                break;
            case HISTORY:
                fragment = new TalentVideoReviewFragment();
                break;
        }
        if (fragment != null) {
            Bundle data = new Bundle();
            data.putString("introduceVid", introduceVid);
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public final View createTabView() {
        // With a null parent, the root's layout parameters are not applied from any container.
        return LayoutInflater.from(context).inflate(R.layout.talent_tablayout_item_video_detail, null);
    }

    @Override
    public final View getTabView(int position) {
        View view = createTabView();
        TextView txv = view.findViewById(R.id.titlev);
        txv.setText(titles[position]);
        int tabTextColorCheckedId = R.color.talent_video_view_pager_tab;
        int colorChecked = txv.getResources().getColor(tabTextColorCheckedId);
        int tabTextColorId = R.attr.commonTabTextColor;
        int colorNormal = ThemeUtils.getAttrColor(context, tabTextColorId);
        // The first two selector colors are the normal color and the last two the checked one.
        txv.setTextColor(ThemeUtils.createColorSelector(colorNormal, colorNormal, colorChecked, colorChecked));
        return view;
    }
}
