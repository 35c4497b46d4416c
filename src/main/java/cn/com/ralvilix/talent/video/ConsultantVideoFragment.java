/*
 * Shows a single video card on a consultant's personal page. Each resume asks
 * PersonalPageViewModel to load by the "uid" argument, and the observer registered in onCreate
 * binds the first video of the result or hides the whole fragment view when there is none. The
 * bound item is kept in videoData for the click handler. A tap on the image tracks the click and
 * plays that video; a tap on the surrounding layout tracks it and opens ConsultVideoListActivity
 * for the video's consultant.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.talent.video.widget.VideoImageView;
import cn.com.ralvilix.util.StringUtil2;

/**
 * <p>投顾个人主页: 视频</p>
 */
public class ConsultantVideoFragment extends BaseFragment
        implements View.OnClickListener{
    private ContextHolder reporter;

    private View videoLayout;
    private VideoImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView tagView;
    private TextView dateView;

    private String talentUid;

    private PersonalPageViewModel viewModel;
    /**
     * Last item passed to bindVideo; it is null until the first result and again when the list is
     * empty, and clicks do nothing while it is null.
     */
    private VideoModels.VideoItem videoData;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Bundle bundle = getArguments();
        talentUid = bundle.getString("uid");

        viewModel = new PersonalPageViewModel();
        // Only element 0 is shown; a null result, a null list or an empty list all go to
        // bindVideo(null).
        viewModel.videoList.observe(this,ppv ->{
            if(ppv != null && ppv.videos != null && ppv.videos.size() > 0){
                bindVideo(ppv.videos.get(0));
            }else {
                bindVideo(null);
            }
        });
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        reporter = new ContextHolder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consultant_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view,Bundle saveInstanceState) {
        super.onViewCreated(view,saveInstanceState);

        videoLayout = view.findViewById(R.id.videoLL);
        videoLayout.setOnClickListener(this);

        dateView = view.findViewById(R.id.publishDate);
        tagView = view.findViewById(R.id.tag);
        timeView = view.findViewById(R.id.timeTag);
        titleView = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.image);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(viewModel != null) {
            // Reloads on every resume, so returning to the page refreshes the card.
            viewModel.loadByUid(talentUid);
        }
    }

    @Override
    public void onClick(View view) {
        if(videoData == null || reporter == null){
            return;
        }
        if(view.equals(imageView)){
            VideoTracking.trackEntryClick(videoData.ygName,
                    videoData.title,
                    videoData.uid,
                    videoData.category,
                    videoData.publishTime,
                    "优顾视频区域",
                    "投顾主页");
            Context context = getContext();
            VideoNavigator.startVideoPlayer(context,videoData.vid);
        }else if(view.equals(videoLayout)){
            VideoTracking.trackElementClick("投顾首页","视频更多","视频");

            Context context = getContext();
            String uid = videoData.uid;
            String name = videoData.ygName;

            // The list page uses the id for loading and the name for its title; if either is empty
            // the tap is still tracked but nothing opens.
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name)) {
                Intent intent = new Intent(context ,ConsultVideoListActivity.class);
                intent.putExtra("talentId",uid);
                intent.putExtra("talentName",name);

                context.startActivity(intent);
            }
        }
    }

    private void bindVideo(VideoModels.VideoItem video){
        // Skips binding while detached or finishing, which leaves videoData at its previous value.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        videoData = video;
        if(video == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        getView().setVisibility(View.VISIBLE);

        imageView.setImageUrl(videoData.coverUrl);
        dateView.setText(StringUtil2.formatTime(videoData.publishTime, true, true));
        // A view count that is empty or the literal text "null" hides the tag with INVISIBLE, so
        // its space is kept; otherwise a count of 120 shows as "120次播放".
        if (TextUtils.isEmpty(videoData.viewCount) || videoData.viewCount.equals("null")) {
            tagView.setVisibility(View.INVISIBLE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(videoData.viewCount +"次播放");
        }
        timeView.setText(videoData.duration);
        titleView.setText(videoData.title);

    }
}
