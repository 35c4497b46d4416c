/*
 * Shows news items from RankViewModel in a RecyclerView, with a title that can open a more-link
 * and a button that loads further items. The view model, adapter and link helper are created in
 * onAttach, so the observer set in onCreate and the views set up in onViewCreated can use them.
 * Each non-empty result replaces the adapter's items and switches from the no-data view to the
 * content. Data is queried when the fragment is shown or resumes while visible, and a refresh
 * requested while hidden waits until it is shown again.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.home.data.HomeHttp;
import cn.com.ralvilix.home.data.HotNewsPresenter;
import cn.com.ralvilix.home.data.InfoItem;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public class GalaxyInfoFragment extends BaseHomeSubFragment implements GalaxyInfoAdapter.GalaxyInfoClickListener {
    private RankViewModel viewModel;
    private View noDataView;
    private View contentView;
    private GalaxyInfoAdapter adapter;
    private GalaxyInfoContextHolder linkHelper;
    private String titleKey = "home_GalaxyInfoFragment_galaxyInfoTitle";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new RankViewModel();
        adapter = new GalaxyInfoAdapter(this);
        linkHelper = new GalaxyInfoContextHolder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty result leaves the current items and visibility unchanged.
        viewModel.result.observe(this, new Observer<List<InfoItem>>() {
            @Override
            public void onChanged(List<InfoItem> data) {
                if (data != null && data.size() > 0) {
                    contentView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    adapter.items = data;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.galaxy_info_fragment, container, false);
    }

    /**
     * Page size for loading more items: it stays 10 unless the prop JSON has a moreCount, and it
     * keeps the last parsed value between taps.
     */
    private int moreCount = 10;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView title = view.findViewById(R.id.galaxy_info_title);
        getContext();
        String key = titleKey;
        final String moreUrl = JsonUtils.getJsonString(propValue, "moreClickUrl");
        String jsonString = JsonUtils.getJsonString(propValue, "titleIcon");
        ImageViewExtensionsKt.setImageUrl(title, jsonString, key, R.drawable.icon_home_galaxy_info);
        RecyclerViewIgnoreSizeHint list = view.findViewById(R.id.galaxy_info_rv);
        list.setAdapter(adapter);
        noDataView = view.findViewById(R.id.no_data_view);
        contentView = view.findViewById(R.id.content_view);
        View titleView = view.findViewById(R.id.title);
        ImageView moreBtn = view.findViewById(R.id.more_btn);
        // Without a moreClickUrl, the more button is hidden and the title gets no click listener.
        if (moreUrl == null || moreUrl.equals("")) {
            moreBtn.setVisibility(View.GONE);
        } else {
            titleView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    LinkNavigator.openLink(linkHelper.context, moreUrl, null);
                    String indexの = "1";
                    String item = "1";
                    String nameの = "1";
                    String des = "银河资讯";
                    String behaviour = "title";
                    HomeClickTracker.reportClick(floorInfo, getTrackCategory(), getTrackType(), getTrackLabel(),
                            indexの, item, nameの, des, behaviour);
                }
            });
        }
        view.findViewById(R.id.add_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String moreCountText = JsonUtils.getJsonString(propValue, "moreCount");
                if (moreCountText != null && !moreCountText.equals("")) {
                    moreCount = Integer.parseInt(moreCountText);
                }
                HotNewsPresenter loader = viewModel.loader;
                // If nothing is loaded yet, the first page is requested again. Otherwise, when the
                // loader's hasMore is set, its listener is told more items are available; when
                // hasMore is not set, a further page after the last loaded item is fetched.
                if (loader.newsList != null && !loader.newsList.isEmpty()) {
                    if (loader.hasMore) {
                        ((HotNewsPresenter.HotNewsView) loader.listener).onMoreAvailable();
                    } else {
                        loader.pageSize = moreCount;
                        // a zero count falls back to the default page size
                        if (loader.pageSize == 0) {
                            loader.pageSize = 10;
                        }
                        InfoItem last = loader.newsList.get(loader.newsList.size() - 1);
                        // With moreCount 20 the query is
                        // "tc_mfuncno=1200&tc_sfuncno=9&count=20&poststr=" followed by the last
                        // loaded item's pid, and the loader receives the response.
                        String params = "tc_mfuncno=1200&tc_sfuncno=9&count=" + loader.pageSize;
                        String query = params + "&poststr=" + last.pid;
                        HomeHttp.request(loader.cache.withSequence("home_hot_news_more"), query, loader);
                    }
                } else {
                    loader.requestHotNews();
                }
                String indexの = "1";
                // The reported position is the item count plus 2; for example, 10 items give "12".
                String item = String.valueOf(adapter.getItemCount() + 2);
                String nameの = "1";
                String des = "点击加载更多";
                String behaviour = null;
                HomeClickTracker.reportClick(floorInfo, getTrackCategory(), getTrackType(), getTrackLabel(),
                        indexの, item, nameの, des, behaviour);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // If refresh() ran while the fragment was hidden, this resume calls requestHotNews()
            // once and clears the flag; otherwise startQuery() runs.
            if (pendingRefresh) {
                viewModel.loader.requestHotNews();
                pendingRefresh = false;
            } else {
                viewModel.startQuery();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before onAttach has created the view model.
        if (isVisibleToUser && viewModel != null) {
            if (pendingRefresh) {
                viewModel.loader.requestHotNews();
                pendingRefresh = false;
            } else {
                viewModel.startQuery();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean pendingRefresh = false;

    @Override
    public final void refresh() {
        if (getUserVisibleHint()) {
            // Relies on the view model created in onAttach; while hidden, only the flag is set for
            // the next showing.
            viewModel.loader.requestHotNews();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public final void onItemClick(int i, InfoItem o) {
        // Opens the tapped item's URL and reports the click with the item's title and its position
        // plus 2, so the first item (i = 0) is reported as "2".
        LinkNavigator.openWebPage(linkHelper.context, o.url);
        String indexの = "资讯";
        String item = "4";
        String nameの = "银河资讯";
        String desの = "1";
        String again = String.valueOf(i + 2);
        String behaviour = "1";
        HomeClickTracker.reportClick(floorInfo, indexの, item, nameの, desの, again, behaviour, o.title, null);
    }

    /**
     * Category, type and label passed to HomeClickTracker.reportClick for the title and load-more
     * clicks.
     */
    protected static String getTrackCategory() {
        String indexの = "资讯";
        return indexの;
    }

    protected static String getTrackType() {
        return "4";
    }

    protected static String getTrackLabel() {
        return "银河资讯";
    }
}
