/*
 * Shows a home-screen news block tied to the user's watchlist stocks: a title icon, a news list
 * and an optional more link. ZxgInfoModel does the loading, and the fragment observes its result
 * to fill ZxgNewsAdapter. Refreshes run only while the fragment is visible to the user. A refresh
 * asked for while hidden is remembered in pendingRefresh and runs once the fragment becomes
 * visible. Queries stop on pause and whenever the fragment is hidden.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.home.data.NewsItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class ZxgInfoFragment extends BaseHomeSubFragment implements ZxgNewsAdapter.NewsClickListener {

    private ZxgInfoModel model;
    /**
     * Keeps the Context given at attach so click handlers can open links with it.
     */
    private ContextHolder contextHolder;

    private String titleImgKey = "home_ZxgInfoFragment_zxgTitleImg";
    private RecyclerViewIgnoreSizeHint newsRecycler;
    private ZxgNewsAdapter adapter;
    private View infoView, moreView;
    private boolean pendingRefresh = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.model = new ZxgInfoModel();
        this.contextHolder = new ContextHolder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new ZxgNewsAdapter(getActivity(), this);
        // A null or empty result leaves the list, the more link and the adapter untouched, so
        // earlier news stays shown.
        this.model.result.observe(this, result-> {
            if (result != null && result.size() > 0) {
                moreView.setVisibility(View.VISIBLE);
                newsRecycler.setVisibility(View.VISIBLE);
                adapter.newsList = result;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zxg_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        {
            ImageView zxgTitleImg = view.findViewById(R.id.zxg_title_img);

            // The icon URL comes from the propValue JSON; the bundled drawable is passed as the
            // default under the fixed titleImgKey.
            String iconUrl = JsonUtils.getJsonString(propValue, "titleIcon");
            ImageViewExtensionsKt.setImageUrl(zxgTitleImg, iconUrl, titleImgKey, R.drawable.icon_home_zxginfo);
        }
        newsRecycler = view.findViewById(R.id.zxg_news_rv);

        newsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoView = view.findViewById(R.id.zxg_info);
        newsRecycler.setAdapter(adapter);

        moreView = view.findViewById(R.id.moreClick);
        View moreIv = view.findViewById(R.id.moreIv);

        String moreClickUrl = JsonUtils.getJsonString(propValue, "moreClickUrl");
        // Without a more-click URL, the arrow image is hidden and the more view gets no click
        // listener.
        if (moreClickUrl == null || moreClickUrl.isEmpty())
            moreIv.setVisibility(View.GONE);
        else moreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                LinkNavigator.openLink(contextHolder.context, moreClickUrl, null);

                HomeClickTracker.reportClick(floorInfo, getNewsCategory(), getNewsType(), getNewsModule(), "1", "1", "1"
                        , "自选股资讯", "title");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either branch refreshes when visible; the only difference is that a pending request is
        // cleared.
        if (getUserVisibleHint()) {
            if (pendingRefresh) {
                model.refresh();
                pendingRefresh = false;
            } else {
                model.refresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, a pending refresh runs in full. Otherwise, if nothing is loading, a
        // lighter step runs: quotes are reloaded for cached news, or the watchlist is reloaded
        // when no news is cached.
        if (isVisibleToUser) {
            if (pendingRefresh) {
                model.refresh();
                pendingRefresh = false;
            } else {
                boolean loading = model.loading;
                if (!loading) {
                    model.cancelled = false;
                    if (model.newsModel.items != null && model.newsModel.items.size() > 0) {
                        model.quoteComponent.load(0, model.newsModel.items.size());
                    } else {
                        FavoriteStore.getInstance().load("default", model);
                    }
                }
            }
        } else {
            // Hiding cancels the model, so its later callbacks return early and quote loading
            // stops.
            model.stopQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        model.stopQuery();
    }

    @Override
    public void refresh() {
        // Refreshes requested while hidden are deferred until setUserVisibleHint(true) or a
        // visible onResume.
        if (getUserVisibleHint()) {
            model.refresh();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onNewsClick(int position, NewsItem newsItem) {
        LinkNavigator.openWebPage(contextHolder.context, newsItem.url);
        // Opens the item URL as a web page, then reports the tap with the adapter position plus 2
        // and the item's title, stock name and type.
        HomeClickTracker.reportClick(floorInfo, getNewsCategory(), getNewsType(), getNewsModule(), "1", String.valueOf(position + 2),
                "1", newsItem.title, null, newsItem.stockName, newsItem.typeDesc);
    }

    /**
     * Fixed tracking values shared by both click reports in this fragment.
     */
    protected static String getNewsCategory(){
        return "资讯";
    }

    protected static String getNewsType(){
        return "2";
    }

    protected static String getNewsModule(){
        return "自选股资讯";
    }
}
