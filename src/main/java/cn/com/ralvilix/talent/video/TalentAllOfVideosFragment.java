/*
 * Lists all videos of one consultant with paging. The "talentId" argument, read in onAttach,
 * drives the first load in onViewCreated and each further page requested through onAddMoreClick.
 * Every result the view model publishes replaces the adapter's list and its hasMore flag
 * wholesale. Taps on an item are tracked and open the player.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels;

/**
 * 投顾个人页面,所有视频列表分页显示
 */
public class TalentAllOfVideosFragment extends BaseFragment
        implements VideoListAdapter.VideoItemListener {

    private RecyclerView recyclerView;
    private VideoListAdapter adapter;

    private String uid;

    private YgFullListViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        viewModel = new YgFullListViewModel();
        Bundle bundle = getArguments();
        // The key matches the argument ConsultVideoListActivity puts, and the arguments bundle
        // must be set before attach.
        uid = bundle.getString("talentId");
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Writes into adapter, which is created in onViewCreated, so a result has to arrive after
        // the view exists.
        viewModel.videoList.observe(this,videoData ->{
            if(videoData != null){
                VideoListAdapter listAdapter = adapter;
                // Assigns the full list received rather than appending to it, and
                // notifyDataSetChanged then redraws every row.
                listAdapter.videos = videoData.videos;
                listAdapter.hasMore = videoData.hasMore;
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_video_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view,saveInstanceState);

        // The first page is requested before the adapter is created; its result reaches the list
        // only through the observer.
        if(uid != null && !TextUtils.isEmpty(uid)){
            if(viewModel != null){
                viewModel.loadByUid(uid);
            }
        }
        recyclerView = view.findViewById(R.id.all_videos_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Context context = getContext();
        adapter = new VideoListAdapter(context, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onAddMoreClick() {
        if(viewModel != null){
            if(uid != null && !TextUtils.isEmpty(uid)){
                // Repeats the uid guard of the first load, so a missing id makes the more button
                // do nothing.
                viewModel.loadMoreByUid(uid);
            }
        }
    }

    @Override
    public void onVideoClick(VideoModels.VideoItem video) {
        //视频点击流量统计
        VideoTracking.trackEntryClick(video.ygName,
                video.title,
                video.uid,
                video.category,
                video.publishTime,
                "投顾全部视频列表",
                "投顾全部视频页");
        VideoNavigator.startVideoPlayer(getActivity(),video.vid);
    }
}
