/*
 * Feeds a pager with one TalentHomeVideoPageFragment per video, each given its VideoItem under the
 * "data" argument key. setVideos stores the list and notifies. getItemPosition answers
 * POSITION_NONE, so every page is rebuilt against the new list.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.List;

public final class VideoPagerAdapter extends TabFragmentAdapter2 {

    private List<VideoItem> videos;

    public VideoPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    public final void setVideos(List<VideoItem> videos) {
        // Stores the caller's list reference; getCount treats null as zero pages.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Whatever fragment the superclass returns gets fresh arguments holding the item now at
        // this position, matching what getItem sets.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Fragment fragment = (Fragment) item;
            Bundle data = new Bundle();
            data.putSerializable("data", videos.get(position));
            fragment.setArguments(data);
        }
        return item;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment result = new TalentHomeVideoPageFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", videos.get(position));
        result.setArguments(data);
        return result;
    }

    @Override
    public final int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
