/*
 * Shows one promoted video's title and opens the player when the whole view is tapped. Each
 * onResume asks for the homepage videos again. The observer takes the first video and shows the
 * view with its title, or hides the whole view when there is no video. currentVideo holds the
 * video on show, and the click handler reads it.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

public class TalentViewDetailVideoFragment extends BaseFragment implements View.OnClickListener {
    private String videoUid;
    private TextView titleView;
    private HomepageVideoController detailViewModel;
    private ContextHolder shareHelper;
    private VideoItem currentVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; if getArguments() returns null, this line
        // throws.
        videoUid = getArguments().getString("uid");
        detailViewModel = new HomepageVideoController();
        detailViewModel.videoList.observe(this, new Observer<VideoListData>() {
            @Override
            public void onChanged(final VideoListData videoListData) {
                if (videoListData != null
                        && videoListData.videos != null
                        && !videoListData.videos.isEmpty()) {
                    final VideoItem videoItem = videoListData.videos.get(0);
                    // Views are updated only while the activity is present and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        currentVideo = videoItem;
                        // A null first element also hides the view and leaves currentVideo null.
                        if (videoItem == null) {
                            getView().setVisibility(View.GONE);
                        } else {
                            getView().setVisibility(View.VISIBLE);
                            titleView.setText(videoItem.title);
                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        currentVideo = null;
                        getView().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach; the click handler does nothing while it is null.
        shareHelper = new ContextHolder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_view_detail_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is the click target for the whole tile.
        view.setOnClickListener(this);
        titleView = view.findViewById(R.id.title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the tile refreshes when the user comes back to the screen.
        if (detailViewModel != null) {
            detailViewModel.loadHomepageVideos();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before data arrives, or after an empty result, do nothing.
        if (shareHelper != null && currentVideo != null) {
            VideoTracking.trackEntryClick(currentVideo.ygName, currentVideo.title, currentVideo.uid, currentVideo.category, currentVideo.publishTime, "视频推广位", "优顾观点正文页");
            VideoNavigator.startVideoPlayer(getContext(), currentVideo.vid);
        }
    }

}
