/*
 * Drives the home-page video carousel: a ViewPager fed by VideoPagerAdapter, a circle indicator
 * bound to it, and a header layout that opens the full video list. onViewCreated builds the pager
 * and asks YgHomePageViewModel for data. The observer set in onCreate passes the videos to
 * bindVideos, which shows or hides the whole view and starts auto-scrolling. A single posted
 * Runnable advances one page after 5 seconds; every page selection reposts it, onStart restarts it
 * when pages exist, and onStop removes it.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.indicator.ExCirclePageIndicator;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

/**
 * <p>优顾视频</p>
 */
@Secured(enabled = false)
public class TalentHomeVideoFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener
{
    private ContextHolder reporter;

    private View videoLayout;
    private ViewPager viewPager;

    private VideoPagerAdapter pagerAdapter;
    private YgHomePageViewModel viewModel;

    /**
     * Moves to the next page and wraps to the first after the last. With 3 pages, current item 2
     * gives 3, which is not below the count, so it goes to 0. It does not repost itself; the move
     * fires onPageSelected, which schedules the next step.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int position = viewPager.getCurrentItem()+1;
            if(position >= pagerAdapter.getCount()){
                position = 0;
            }
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * Only taps on the header layout are handled here: the click is tracked, then the video list
     * is opened.
     */
    private View.OnClickListener videoClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if(v.equals(videoLayout)){
                VideoTracking.trackElementClick("优顾首页",
                        "优顾视频更多",
                        "优顾视频");
                Context context = getContext();
                VideoNavigator.openVideoList(context);
            }
        }
    };

    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        viewModel = new YgHomePageViewModel();
        viewModel.videoList.observe(this,homePageData ->{
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            bindVideos(homePageData.videos);
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        reporter = new ContextHolder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_home_video_fragment, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view,saveInstanceState);

        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter  = new VideoPagerAdapter(getChildFragmentManager(),getContext());
        viewPager.setAdapter(pagerAdapter);

        ExCirclePageIndicator indicator = view.findViewById(R.id.pageIndicator);
        indicator.setViewPager(viewPager);
        videoLayout = view.findViewById(R.id.videoLL);
        videoLayout.setOnClickListener(videoClickListener);

        if(viewModel != null) {
            // The adapter gets null before the home page is requested; real data arrives later
            // through bindVideos.
            pagerAdapter.setVideos(null);
            viewModel.loadHomePage();
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
        // With no pages yet, scrolling is not started here; bindVideos starts it once data
        // arrives.
        if(pagerAdapter != null && pagerAdapter.getCount() > 0 ){
            startAutoScroll();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(viewPager != null){
            ViewPager pager = viewPager;
            pager.removeCallbacks(autoScrollTask);
        }
    }

    private void startAutoScroll(){
        ViewPager pager = viewPager;
        // Removing first keeps at most one pending step, so repeated calls from onPageSelected,
        // onStart and bindVideos reset the 5-second delay instead of stacking timers.
        pager.removeCallbacks(autoScrollTask);
        pager.postDelayed(autoScrollTask,5000);// 每隔5秒播放
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for manual swipes too, so a user swipe postpones the next automatic move by a full
        // 5 seconds.
        startAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void bindVideos(List<VideoModels.VideoItem> videos){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        if(getView() == null){
            return;
        }

        // A null or empty list hides the fragment's whole view; otherwise the list goes to the
        // adapter and scrolling restarts.
        if(videos != null && !videos.isEmpty()){
            getView().setVisibility(View.VISIBLE);
            pagerAdapter.setVideos(videos);
            startAutoScroll();
        }else{
            getView().setVisibility(View.GONE);
        }
    }

}
