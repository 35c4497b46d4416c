/*
 * Shows a paged list of video products and opens the player for a tapped item. The view model is
 * built in onAttach so that it exists before onCreate registers the observer. The first page is
 * requested in onViewCreated, and later pages come through onAddMore from the adapter. Each
 * non-empty emission replaces the adapter's list and its hasMore flag.
 */
package cn.com.ralvilix.talent.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;

public class TalentVideoProductsFragment extends BaseFragment implements ProductAdapter.ProductListener {
    private RecyclerView productsView;
    private FullListViewModel productsViewModel;
    private ProductAdapter productsAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here because onCreate, which runs next, observes its videoList.
        productsViewModel = new FullListViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productsViewModel.videoList.observe(this, new Observer<VideoListData>() {
            @Override
            public void onChanged(VideoListData productList) {
                // Null or empty lists are ignored, so the adapter keeps showing what it had;
                // LiveData delivers only once the fragment is started, which is after
                // onViewCreated has created productsAdapter.
                if (productList != null && productList.videos != null && productList.videos.size() > 0) {
                    productsAdapter.videos = productList.videos;
                    productsAdapter.hasMore = productList.hasMore;
                    productsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_video_products_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (productsViewModel != null) {
            // The request starts before the adapter exists; this works because the observer
            // receives data only once the fragment is started.
            productsViewModel.loadFirstPage();
        }
        productsView = view.findViewById(R.id.video_products_rv);
        productsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        productsAdapter = new ProductAdapter(this);
        productsView.setAdapter(productsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onAddMore() {
        if (productsViewModel != null) {
            // Called by the adapter; whether more pages exist comes from the hasMore value passed
            // in the last emission.
            productsViewModel.loadMore();
        }
    }

    @Override
    public final void onProductClick(final VideoItem videoItem) {
        VideoTracking.trackEntryClick(videoItem.ygName, videoItem.title, videoItem.uid, videoItem.category, videoItem.publishTime, "视频产品列表", "视频产品列表页");
        // The player is opened with only the video id.
        VideoNavigator.startVideoPlayer(getActivity(), videoItem.vid);
    }
}
