/*
 * Lists the other videos of the consultant whose video is in focus and marks the focused video as
 * selected. The fragment listens to VideoStateNotifier. A focus on a new uid clears the list and
 * loads that user's videos, and a new vid only moves the selection. A tap marks the item and
 * passes it to each registered listener's onVideoUpdated, which lets the introduce fragment show
 * it. The fragment registers in onAttach and unregisters in onDestroy.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

public class TalentVideoReviewFragment extends BaseFragment
        implements VideoAdapter.VideoListener, VideoFocusListener {
    private RecyclerView reviewView;
    private VideoAdapter reviewAdapter;
    private YgReviewVideoController reviewViewModel;

    /**
     * Both start as empty strings, so the equals checks in onFocusChanged work and the first
     * focused video counts as a change.
     */
    private String uid = "";
    private String vid = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reviewViewModel = new YgReviewVideoController();
        VideoStateNotifier.getInstance().addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewViewModel.videoList.observe(this, new Observer<VideoListData>() {
            @Override
            public void onChanged(VideoListData videoListData) {
                if (videoListData != null) {
                    // The whole emission is passed on, including a null list; the adapter decides
                    // how to show it.
                    reviewAdapter.setVideos(videoListData.videos, videoListData.hasMore);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_video_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reviewView = view.findViewById(R.id.all_videos_rv);
        reviewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        reviewAdapter = new VideoAdapter(getContext(), this);
        reviewView.setAdapter(reviewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onAddMore() {
        // Paging needs a consultant uid, so a load-more before any focus event does nothing; a new
        // uid in onFocusChanged calls loadUserVideos instead.
        if (reviewViewModel != null && !TextUtils.isEmpty(uid)) {
            VideoTracking.trackElementClick("投顾视频详情-精彩回顾", "加载更多", null);
            reviewViewModel.loadUserVideoList(uid);
        }
    }

    @Override
    public final void onVideoClick(final VideoItem videoItem) {
        reviewAdapter.setSelectedVid(videoItem.vid);
        VideoTracking.trackEntryClick(videoItem.ygName, videoItem.title, videoItem.uid, videoItem.category, videoItem.publishTime, "精彩回顾视频列表", "投顾视频详情-本期简介");
        // Every listener is called, including this fragment, whose onVideoUpdated is empty; no
        // focus event is sent, so vid and uid keep their values.
        for (final VideoFocusListener listener : VideoStateNotifier.getInstance().listeners) {
            listener.onVideoUpdated(videoItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoStateNotifier.getInstance().removeListener(this);
    }

    @Override
    public final void onFocusChanged(VideoItem video, boolean refresh) {
        if (video != null) {
            // For example, moving from video A to video B of the same consultant changes only vid
            // and the selection. Moving to a video by another consultant also clears the list and
            // reloads it.
            if (!vid.equals(video.vid)) {
                vid = video.vid;
                reviewAdapter.setSelectedVid(vid);
            }
            if (!this.uid.equals(video.uid)) {
                this.uid = video.uid;
                if (uid != null && !TextUtils.isEmpty(uid)) {
                    if (reviewViewModel != null) {
                        // The old consultant's list is cleared first, so it is not shown while the
                        // new list loads.
                        reviewAdapter.setVideos(null, false);
                        reviewViewModel.loadUserVideos(uid);
                    }
                }
            } else {
                reviewAdapter.setSelectedVid(video.vid);
            }
        }
    }

    @Override
    public final void onVideoUpdated(VideoItem video) {

    }

}
