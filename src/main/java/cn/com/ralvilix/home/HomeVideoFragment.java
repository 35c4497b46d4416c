/*
 * Shows the first video of the list loaded by HomeVideoViewModel as a home-screen card with its
 * title, thumbnail and publish date. Tapping the card opens a player page, and tapping the audio
 * button opens a floating player. The view model is created and starts loading in onAttach, and
 * onCreate observes its result, which fills the views found in onViewCreated. refresh reloads at
 * once when the fragment is visible; otherwise it sets pendingRefresh for setUserVisibleHint to
 * consume. Each tap reports to both VideoTracking and HomeClickTracker.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.talent.video.VideoListData;
import cn.com.ralvilix.talent.video.VideoTracking;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.talent.video.play.FloatPolyvVideoView;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class HomeVideoFragment extends BaseHomeSubFragment {

    private HomeVideoViewModel viewModel;

    private View groupView;
    private TextView titleView;
    private VideoImageView videoImage;
    private TextView dateView;

    /**
     * The video currently on the card; both click handlers read its fields to build the link and
     * the tracking data.
     */
    private VideoModels.VideoItem currentVideo;

    private boolean pendingRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new HomeVideoViewModel();
        // Loading starts as soon as the fragment attaches, before its view exists; LiveData hands
        // the latest result to the observer registered in onCreate once it is active.
        viewModel.load();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.getResult().observe(this, new Observer<VideoListData>() {
            @Override
            public void onChanged(VideoListData videoList) {
                // Only the first video is shown; null data, a null list or an empty list hide the
                // whole group.
                if (videoList != null && videoList.videos != null && videoList.videos.size() > 0) {
                    currentVideo = videoList.videos.get(0);
                    groupView.setVisibility(View.VISIBLE);
                    titleView.setText(currentVideo.title);
                    videoImage.setImageUrl(currentVideo.thumbnailUrl);
                    // The publish time is formatted by StringUtil2.formatDate and placed into a
                    // fixed label template.
                    dateView.setText(String.format("更新  %s", StringUtil2.formatDate(currentVideo.publishTime, true, true)));
                } else {
                    groupView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void refresh() {
        if (getUserVisibleHint()) {
            viewModel.load();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pendingRefresh is cleared before load, so the deferred refresh runs only once.
        if (isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            viewModel.load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @androidx.annotation.Nullable ViewGroup container,
                             @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupView = view.findViewById(R.id.home_video_group);
        titleView = view.findViewById(R.id.homeVideoTitle);
        videoImage = view.findViewById(R.id.video_img);
        dateView = view.findViewById(R.id.homePublishDate);
        groupView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The player page link embeds the current vid in a runtimepage descriptor that
                // names VideoPlayerActivity, and is passed to LinkNavigator.openLink.
                final String url = "runtimepage:/{classname:'cn.com.ralvilix.talent.video.play.VideoPlayerActivity', param:{vid:'"
                        + currentVideo.vid + "'}}";
                LinkNavigator.openLink(getActivity(), url, null);
                VideoTracking.trackEntryClick(currentVideo.ygName, currentVideo.title, currentVideo.uid,
                        currentVideo.category, currentVideo.publishTime, "优顾视频区域", "首页");
                HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                        "1", "1", "1", currentVideo.title, null);
            }
        });
        view.findViewById(R.id.home_video_audio_play).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The audio button shows the current video in FloatPolyvVideoView and reports
                // position 2, while a tap on the card itself reports position 1.
                FloatPolyvVideoView.show(getActivity(), true, currentVideo);

                VideoTracking.trackEntryClick(currentVideo.ygName, currentVideo.title, currentVideo.uid,
                        currentVideo.category, currentVideo.publishTime, "听音频", "首页");
                HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                        "1", "1", "2", "听音频", null);
            }
        });
    }

    protected static String statCategory() {
        return "优顾视频";
    }

    protected static String statType() {
        return "1";
    }

    protected static String statModule() {
        return "优顾视频";
    }
}
